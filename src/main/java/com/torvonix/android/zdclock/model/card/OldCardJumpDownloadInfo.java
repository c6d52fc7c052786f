/*
 * Holds the jump and download details of a card link: page URLs, a client package name, a download
 * URL and text, a download type, an app key and an app name. fromJson converts a JSON object with
 * Gson, which matches JSON keys to the field names exactly. Keys such as "wapUrl" and
 * "clientPackage" must therefore use this casing.
 */
package com.torvonix.android.zdclock.model.card;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class OldCardJumpDownloadInfo  implements Serializable {

    private static final long serialVersionUID = -7394287296705818668L;
    private String url;
    private String wapUrl;
    private String clientPackage;
    private String downloadUrl;
    /**
     * Defaults to an empty string. Gson runs the no-argument constructor, so this default survives
     * JSON that lacks "appkey".
     */
    private String appkey = "";
    private String downloadText;
    private int downloadType;
    private String appName;


    public OldCardJumpDownloadInfo() {
        super();
    }

    /**
     * Takes clientPackage before wapUrl, in a different order from the fields, and leaves appName
     * null.
     */
    public OldCardJumpDownloadInfo(String url, String clientPackage, String wapUrl, String downloadUrl, String appkey,
                                   String downloadText, int downloadType) {
        super();
        this.url = url;
        this.clientPackage = clientPackage;
        this.wapUrl = wapUrl;
        this.downloadUrl = downloadUrl;
        this.appkey = appkey;
        this.downloadText = downloadText;
        this.downloadType = downloadType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getClientPackage() {
        return clientPackage;
    }

    public void setClientPackage(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A missing key leaves its field at the default, which is 0 for downloadType. A value of the
     * wrong type makes Gson throw JsonSyntaxException.
     */
    public static OldCardJumpDownloadInfo fromJson(JSONObject jsonObject){
        Gson g = new Gson();
        return g.fromJson(jsonObject.toString(), OldCardJumpDownloadInfo.class);
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

}
