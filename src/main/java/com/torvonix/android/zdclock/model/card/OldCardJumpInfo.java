/*
 * Holds one jump target for a card: an int type, a URL and a package name, which Gson fills from
 * the JSON keys "type", "url" and "package". fromJson turns the org.json object into text and
 * parses that text into a new instance.
 */
package com.torvonix.android.zdclock.model.card;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**其他跳转
 * */
public class OldCardJumpInfo implements Serializable{

	private static final long serialVersionUID = 1446851422169309424L;

	@SerializedName("type")
	private int type;
	@SerializedName("url")
	private String url = "";
	/**
	 * Gson maps the JSON key "package" onto this field because package is a Java keyword. The
	 * empty-string defaults remain for keys that are absent, since Gson builds the object through
	 * the no-arg constructor.
	 */
	@SerializedName("package")
	private String pkg = "";
	
	public OldCardJumpInfo(){}
	public OldCardJumpInfo(int type, String url, String pkg) {
		this.type = type;
		this.url = url;
		this.pkg = pkg;
	}
	public static OldCardJumpInfo fromJson(JSONObject json) {
		return new Gson().fromJson(json.toString(), OldCardJumpInfo.class);
	}
	public String getPkg() {
		return pkg;
	}
	public int getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public void setPkg(String pkg) {
		this.pkg = pkg;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
