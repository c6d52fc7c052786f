/*
 * Parses an app card from a JSON object's "info" member and exposes the fields through getters.
 * Each key is read only when it is present and non-null, so missing keys keep their defaults: null
 * strings, btnType 0 and an empty appKey. The nested "client_url" object supplies both the client
 * URL and its package.
 */
package com.torvonix.android.zdcalendar.live.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用卡片数据
 */
public final class AppCardInfo extends CardInfo {

	private String title;
	private String subtitle;
	private String btnText;
	private String btnUrl;
	private String clientUrl;
	private String clientPackage;
	private String wapUrl;
	private String downloadText;
	private String downloadUrl;
	private int btnType = 0;
	private String appKey = "";
	
	public AppCardInfo(JSONObject json) {
		super(json);
		// A parse failure is printed and swallowed, so fields read before the failing key stay set
		// and the later ones keep their defaults.
		try {
			parseInfo(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set after parsing, so the type ends as 9 whatever came before; the card adapter shows
		// type 9 in its second slot.
		setType(9);
	}
	public final String getTitle() {
		return title;
	}
	@Override
	protected final void parseInfo(JSONObject json) throws JSONException {
		if (!json.isNull("info")) {
			JSONObject info = json.getJSONObject("info");
			
			if(!info.isNull("title")) {
				title = info.getString("title");
			}
			
			if(!info.isNull("subtitle")) {
				subtitle = info.getString("subtitle");
			}
			
			if(!info.isNull("btntext")) {
				btnText = info.getString("btntext");
			}
			
			if (!info.isNull("btnurl")) {
				btnUrl = info.getString("btnurl");
			}
			
			if (!info.isNull("btntype")) {
				// A non-numeric btntype makes getInt throw and ends the parse here; btntype 3 is
				// what the card adapter's tail trimming looks for.
				btnType = info.getInt("btntype");
			}
			
			if (!info.isNull("app_key")) {
				appKey = info.getString("app_key");
			}
			
			if (!info.isNull("wap_url")) {
				wapUrl = info.getString("wap_url");
			}
			
			if (!info.isNull("download_text")) {
				downloadText = info.getString("download_text");
			}
			
			if (!info.isNull("download_url")) {
				downloadUrl = info.getString("download_url");
			}
			
			if (!info.isNull("client_url")) {
				JSONObject clientUrlJson = info.getJSONObject("client_url");
				if(!clientUrlJson.isNull("url")) {
					clientUrl = clientUrlJson.getString("url");
				}
				if (!clientUrlJson.isNull("package")) {
					clientPackage = clientUrlJson.getString("package");
				}
			}
		}
	}
	public final String getSubtitle() {
		return subtitle;
	}
	public final int getBtnType() {
		return btnType;
	}
	public final String getBtnUrl() {
		return btnUrl;
	}
	public final String getClientUrl() {
		return clientUrl;
	}
	public final String getClientPackage() {
		return clientPackage;
	}
	public final String getWapUrl() {
		return wapUrl;
	}
	public final String getDownloadText() {
		return downloadText;
	}
	public final String getDownloadUrl() {
		return downloadUrl;
	}
	public final String getBtnText() {
		return btnText;
	}
	public final String getAppKey() {
		return appKey;
	}
}
