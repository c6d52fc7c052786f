/*
 * Holds one ad group read from a JSON object: its numeric id, type, status, id strings and a list
 * of CardInfo ads built from the "ads" array. The JSON constructor parses the ads without any time
 * filter. loadAds rebuilds the list from a JSON string, drops ads that have expired or not yet
 * started, and stamps each kept ad with a position. Both keep the raw array text in adsJson.
 */
package com.torvonix.android.zdclock.model;

import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdGroup implements Serializable {
	private int id;
	private List<CardInfo> ads;
	private String adsJson;
	private int type;
	private String tids;
	private String parentIds;
	private int status;

	public AdGroup() {
	}

	public AdGroup(JSONObject json) {
		// Any exception is swallowed, so fields read before the failure keep their values and the
		// rest stay at 0 or null. Missing keys give 0 for ints and an empty string for strings.
		try {
			id = json.optInt("id");
			if (json.optJSONArray("ads") != null) {
				parseAds(json.optJSONArray("ads").toString(), id);
			}
			type = json.optInt("type");
			tids = json.optString("tids");
			parentIds = json.optString("parent_ids");
			status = json.optInt("status");
		} catch (Exception e) {
		}
	}

	private void parseAds(String jsonAds, int adGroupId) {
		adsJson = jsonAds;
		if (adsJson != null) {
			ads = new ArrayList<CardInfo>();
			try {
				JSONArray jsonAdArray = new JSONArray(adsJson);
				for (int i = 0; i < jsonAdArray.length(); i++) {
					// Each array element is read as a string and passed with the group id. A
					// JSONException stops the loop and keeps the ads added so far.
					CardInfo info = new CardInfo(jsonAdArray.getString(i),
							adGroupId);
					ads.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getAdsJson() {
		return adsJson;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTids(String tids) {
		this.tids = tids;
	}

	public void loadAds(String jsonAds, int position, int id) {
		adsJson = jsonAds;
		ads = new ArrayList<CardInfo>();
		// A null string yields a list holding one default CardInfo at the given position. An empty
		// array leaves the list empty.
		if (jsonAds == null) {
			CardInfo unionDefaultAd = new CardInfo();
			unionDefaultAd.setPosition(position);
			ads.add(unionDefaultAd);
		} else {
			try {
				JSONArray jsonAdArray = new JSONArray(jsonAds);
				if (jsonAdArray.length() == 0) {
					return;
				}
				for (int i = 0; i < jsonAdArray.length(); i++) {
					// Ads are built with the id argument, not this group's id field.
					CardInfo info = new CardInfo(jsonAdArray.getString(i), id);
					// now is read again for each ad. Ads other than type 2 are kept only when
					// startTime < now < endTime: with start 100 and end 200, an ad is kept at now
					// 150 and dropped at now 200.
					long now = System.currentTimeMillis();
					// 类型为 2 的广告不受有效期限制
					if (info.getType() != 2
							&& (info.getStartTime() >= now || info.getEndTime() <= now)) {
						info = null;
					}
					if (info != null) {
						info.setPosition(position);
						ads.add(info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTids() {
		return tids;
	}

	public String getParentIds() {
		return parentIds;
	}

	public void setParentIds(String parentIds) {
		this.parentIds = parentIds;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public List<CardInfo> getAds() {
		return ads;
	}

}
