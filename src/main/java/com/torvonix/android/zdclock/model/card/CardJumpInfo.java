/*
 * Describes where a card or ad item leads when tapped. fromJson turns the org.json object back
 * into text and lets Gson fill the fields, with @SerializedName mapping keys such as "url",
 * "backup_url", "app_package" and "push_id". Missing keys leave ints at 0 and strings null. The
 * class and its nested AppDownload are Serializable, so a jump target and its download details can
 * be written with Java serialization.
 */
package com.torvonix.android.zdclock.model.card;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class CardJumpInfo implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 9119060837362080872L;
    @SerializedName("type")
    private int jumpType;
    @SerializedName("url")
    private String jumpUrl;
    @SerializedName("backup_url")
    private String jumpBackupUrl;
    @SerializedName("app_url")
    private String jumpAppUrl;
    @SerializedName("app_package")
    private String jumpAppPackage;
    @SerializedName("node_type")
    private int jumpNodeType;
    @SerializedName("push_id")
    private int jumpPushid;

    private AppDownload appDownload;

    /**
     * jsonObject must be non-null, since toString is called on it. A new Gson is built per call. A
     * type mismatch such as "type": "abc" makes Gson throw its unchecked JsonSyntaxException,
     * which is not caught here.
     */
    public static CardJumpInfo fromJson(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), CardJumpInfo.class);
    }

    public AppDownload getAppDownload() {
        return appDownload;
    }

    public String getJumpAppPackage() {
        return jumpAppPackage;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public String getJumpBackupUrl() {
        return jumpBackupUrl;
    }

    public int getJumpNodeType() {
        return jumpNodeType;
    }

    public int getJumpPushid() {
        return jumpPushid;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setAppDownload(AppDownload appDownload) {
        this.appDownload = appDownload;
    }

    public void setJumpAppPackage(String jumpAppPackage) {
        this.jumpAppPackage = jumpAppPackage;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }

    public void setJumpBackupUrl(String jumpBackupUrl) {
        this.jumpBackupUrl = jumpBackupUrl;
    }

    public void setJumpNodeType(int jumpNodeType) {
        this.jumpNodeType = jumpNodeType;
    }

    public void setJumpPushid(int jumpPushid) {
        this.jumpPushid = jumpPushid;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Download details for an app-download jump, filled from JSON keys equal to the field names.
     */
    public static class AppDownload implements Serializable{

        private String downloadAppkey;
        private String downloadContent;
        private String downloadUrl;

        public String getDownloadAppkey() {
            return downloadAppkey;
        }

        public String getDownloadContent() {
            return downloadContent;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadAppkey(String downloadAppkey) {
            this.downloadAppkey = downloadAppkey;
        }

        public void setDownloadContent(String downloadContent) {
            this.downloadContent = downloadContent;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
