/*
 * Holds one ad placement: an id, a list of CardInfo ads, and display settings set through setters,
 * such as show count, expiry time, status, source type and tids. The JSON constructor reads only
 * the id and the "ads" array, which it hands to loadAds.
 */
package com.torvonix.android.zdclock.model;

import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdPlacement implements Serializable {
	private int id;
	private List<CardInfo> ads;
	private int showCount;
	private long expireTime;
	private int status;
	private int sourceType;
	private String tids;
	private String adsJson;

	public AdPlacement() {
	}

	public AdPlacement(JSONObject json) {
		// Exceptions are swallowed, so a failure leaves the remaining fields at their defaults.
		try {
			id = json.optInt("id");
			if (json.optJSONArray("ads") != null) {
				loadAds(json.optJSONArray("ads").toString(), id);
			}
		} catch (Exception e) {
		}
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setTids(String tids) {
		this.tids = tids;
	}

	/**
	 * Unlike AdGroup.loadAds, a null string leaves ads unchanged, and no position is set on the
	 * kept ads.
	 */
	public void loadAds(String jsonAds, int id) {
		adsJson = jsonAds;
		if (adsJson != null) {
			ads = new ArrayList<CardInfo>();
			try {
				JSONArray jsonAdArray = new JSONArray(adsJson);
				// An empty array returns with ads set to an empty list. A JSONException keeps the
				// ads added before it.
				if (jsonAdArray.length() == 0) {
					return;
				}
				for (int i = 0; i < jsonAdArray.length(); i++) {
					CardInfo info = new CardInfo(jsonAdArray.getString(i), id);
					// Ads other than type 2 are dropped when now falls outside the open window
					// between their start and end times.
					long now = System.currentTimeMillis();
					// 类型为 2 的广告不受有效期限制
					if (info.getType() != 2
							&& (info.getStartTime() >= now || info.getEndTime() <= now)) {
						info = null;
					}
					if (info != null) {
						ads.add(info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public String getTids() {
		return tids;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShowCount() {
		return showCount;
	}

	public String getAdsJson() {
		return adsJson;
	}

	public int getId() {
		return id;
	}

	public List<CardInfo> getAds() {
		return ads;
	}
}
