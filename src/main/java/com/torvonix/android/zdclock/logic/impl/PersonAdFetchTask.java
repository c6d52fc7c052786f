/*
 * Fetches adverts for a region on a worker thread, stores each returned placement in adRepository
 * with an expiry time, and posts the valid cards keyed by placement id as handler message 1. A 304
 * reply serves stored adverts by position id instead. Every other outcome, including an empty
 * reply, a parse error or no cards found, falls back to owner.deliverAdverts, which reads the
 * stored data.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torvonix.android.zdclock.model.AdPlacement;
import com.torvonix.android.zdclock.model.Region;
import com.torvonix.android.zdclock.util.ReportParams;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.HttpUtils;

final class PersonAdFetchTask implements Runnable {
	final AdvertManager owner;
	final Region request;
	/**
	 * The map created by requestPersonAdverts; it is cleared before each refill, so the listener
	 * receives only this run's entries.
	 */
	final HashMap adverts;

	PersonAdFetchTask(AdvertManager owner, Region request, HashMap map) {
		this.owner = owner;
		this.request = request;
		this.adverts = map;
	}

	@Override
	public final void run() {
		// A parent id or rank of 0 leaves parent_id or node_id out; a null name is sent as an
		// empty uid.
		Map map = ReportParams.buildFullParams(owner.context);
		map.put("tid", String.valueOf(request.getRegionId()));
		if (request.getParentId() != 0)
			map.put("parent_id", String.valueOf(request.getParentId()));
		if (request.getRank() != 0)
			map.put("node_id", String.valueOf(request.getRank()));
		map.put("uid", request.getName() == null ? "" : request.getName());
		map.put("pos_ids",
				request.toJsonIdArray() == null ? ""
						: request.toJsonIdArray().toString());
		map.put("location",
				request.toJsonObject() == null ? ""
						: request.toJsonObject().toString());
		if (request.toJsonAliases() != null)
			map.put("keywords", request.toJsonAliases().toString());
		if (request.getLabel() != null)
			map.put("xingzuo", request.getLabel());
		String responseStr = HttpUtils.get(
				"http://adclock.vendor.example/ad/person", map);
		// With no reply, the stored adverts are delivered instead.
		if (responseStr == null || !StringUtils.isNotEmpty(responseStr)) {
			adverts.clear();
			owner.deliverAdverts(adverts, request);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(responseStr);
			int result_code = jsonObject.optInt("result_code");
			if (result_code == 200) {
				// On a 200 reply, one row is inserted per position id, with -1 substituted for a
				// zero parent id or rank, before the placements are parsed.
				int poss[] = request.getIds();
				if (poss != null) {
					int i = 0;
					while (i < poss.length) {
						owner.adRepository.insertHoliday(poss[i],
								request.getParentId() != 0 ? request
										.getParentId() : -1,
								request.getRank() != 0 ? request.getRank() : -1,
								request.getRegionId(), request.getName());
						i++;
					}
				}
				JSONArray posAdsObjArray = jsonObject.optJSONArray("pos_ads");
				if (posAdsObjArray != null) {
					// Cleared only when pos_ads is present; otherwise control falls through to the
					// local delivery at the end.
					adverts.clear();
					for (int i = 0; i < posAdsObjArray.length(); i++) {
						if (posAdsObjArray.getJSONObject(i) == null) {
							continue;
						}
						AdPlacement adPlacement = new AdPlacement(
								posAdsObjArray.getJSONObject(i));
						adPlacement
								.setSourceType(request.getParentId() != 0 ? request
										.getParentId() : -1);
						adPlacement
								.setShowCount(request.getRank() != 0 ? request
										.getRank() : -1);
						adPlacement.setStatus(request.getRegionId());
						adPlacement.setTids(request.getName());
						// The refresh interval comes from preferences in seconds; an unparsable
						// value keeps 14400, and 0 or -1 become 14400 (four hours). For example
						// "600" gives an expiry 600,000 ms from now.
						int intervalSeconds = 14400;
						try {
							intervalSeconds = Integer.valueOf(owner.preferences
									.getStringDefaultZero("adclock_person_refresh"));
						} catch (Exception ignored) {
						}
						if (intervalSeconds == 0 || intervalSeconds == -1)
							intervalSeconds = 14400;
						adPlacement.setExpireTime(System.currentTimeMillis()
								+ intervalSeconds * 1000);
						// Cards are kept only when the placement saves and has a non-null ad list;
						// a placement with no valid cards gets no map entry.
						if (owner.adRepository.saveHoliday(adPlacement)
								&& adPlacement.getAds() != null) {
							List cards = AdvertManager
									.filterValidAdverts(adPlacement.getAds());
							if (cards != null && cards.size() > 0)
								adverts.put(adPlacement.getId(), cards);
						}
					}

					// Delivered directly only when some placement produced cards; otherwise
					// control reaches the final local fallback.
					if (adverts.size() > 0) {
						Message msg = owner.handler.obtainMessage(1, adverts);
						owner.handler.sendMessage(msg);
						return;
					}
				}
			} else if (result_code == 304) {
				// not modified: serve the stored adverts
				int poss[] = request.getIds();
				if (poss != null) {
					adverts.clear();
					for (int i = 0; i < poss.length; i++) {
						// getAdvertsForParams returns null outside simplified Chinese, and those
						// ids are skipped.
						List cards = owner.getAdvertsForParams(poss[i], request
								.getParentId(), request.getRank(), request
								.getRegionId(), request.getName());
						if (cards != null)
							adverts.put(poss[i], AdvertManager
									.filterValidAdverts(cards));
					}

					if (adverts.size() > 0) {
						Message msg = owner.handler.obtainMessage(1, adverts);
						owner.handler.sendMessage(msg);
						return;
					}
				}
			}
		} catch (JSONException e) {
			// A parse error falls back to the stored adverts once.
			adverts.clear();
			owner.deliverAdverts(adverts, request);
			e.printStackTrace();
			return;
		}
		// Reached for result codes other than 200 and 304, and when no cards were collected.
		adverts.clear();
		owner.deliverAdverts(adverts, request);
	}
}
