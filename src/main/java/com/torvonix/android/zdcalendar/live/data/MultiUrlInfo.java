/*
 * Parses a multi-link card from a JSON object's "info" member: title, subtitle, button text,
 * button URL and button type, plus a list of link entries. Keys that are missing or null keep
 * their defaults, and btnType starts at 0. Each element of "urls" becomes a UrlItem in array
 * order, with an empty url and package and type -1000 unless the element sets them. The
 * constructor sets the type to 7 after parsing.
 */
package com.torvonix.android.zdcalendar.live.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多链接卡片数据
 */
public final class MultiUrlInfo extends CardInfo {

	private String title;		
	private String subtitle;
	private String btnText;
	private String btnUrl;
	private int btnType = 0;
	private List<UrlItem> urls = new ArrayList<UrlItem>();
	
	public MultiUrlInfo(JSONObject json) {
		super(json);
		try {
			parseInfo(json);
		} catch (Exception e) {
			// Exceptions are printed and swallowed; if one element of urls fails, the items added
			// before it stay in the list.
			e.printStackTrace();
		}
		setType(7);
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
				btnType = info.getInt("btntype");
			}
			
			if (!info.isNull("urls")) {
				JSONArray urls = info.getJSONArray("urls");
				for (int i = 0; i < urls.length(); i++) {
					JSONObject jo = urls.getJSONObject(i);
					UrlItem item = new UrlItem();
					if (!jo.isNull("url")) {
						item.url = jo.getString("url");
					}
					if (!jo.isNull("type")) {
						item.type = jo.getInt("type");
					}
					if (!jo.isNull("package")) {
						item.packageName = jo.getString("package");
					}
					this.urls.add(item);
				}
			}
			
		}
	}
	public final String getSubtitle() {
		return subtitle;
	}
	public final String getBtnUrl() {
		return btnUrl;
	}
	public final String getBtnText() {
		return btnText;
	}
	public final int getBtnType() {
		return btnType;
	}
	public final List<UrlItem> getUrls() {
		// Returns the live list rather than a copy, so changes made by callers show up here.
		return urls ;
	}
	
	/**
	 * 链接项
	 */
	public final class UrlItem {
		public String url = "";
		public int type = -1000;
		public String packageName = "";
	}
}
