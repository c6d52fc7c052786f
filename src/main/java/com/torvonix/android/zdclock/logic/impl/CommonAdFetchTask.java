/*
 * Fetches common adverts on a worker thread, replaces their cached groups in adCache and posts the
 * valid ones, sorted by weight, to the owner's handler under map key 0. Message 1 carries results;
 * message 0 is sent when there is no usable reply or no cards.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torvonix.android.zdclock.model.AdGroup;
import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.android.zdclock.util.LocationUtils;
import com.torvonix.android.zdclock.util.ReportParams;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.HttpUtils;

final class CommonAdFetchTask implements Runnable {
    final AdvertManager owner;

    CommonAdFetchTask(AdvertManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Map map = ReportParams.buildFullParams(owner.context);
        // Sends the last_modified value stored from the previous successful reply, so the server
        // can return only changes.
        map.put("last_modified",
                String.valueOf(owner.preferences.getLastModified()));
        // buildLocationJson is called twice, once for the null test and once for the value; a null
        // result sends an empty string.
        map.put("location", LocationUtils.buildLocationJson(owner.context) == null ? ""
                : LocationUtils.buildLocationJson(owner.context).toString());
        String responseStr = HttpUtils.get(
                "http://adclock.vendor.example/ad/common", map);
        if (responseStr != null && StringUtils.isNotEmpty(responseStr)) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                if (jsonObject.optInt("result_code") == 200) {
                    JSONArray cardsObj = jsonObject.optJSONArray("pos_ads");
                    // The stored value is replaced on every 200 reply, even when pos_ads is
                    // absent; optLong gives 0 if the key is missing.
                    long last_modified = jsonObject.optLong("last_modified");
                    owner.preferences.setLastModified(last_modified);
                    if (cardsObj != null) {
                        List<CardInfo> cards = new ArrayList<CardInfo>();
                        // All deletes run before any insert, so a group id that appears twice in
                        // the reply is deleted once and then inserted in the second pass.
                        for (int i = 0; i < cardsObj.length(); i++) {
                            if (cardsObj.getJSONObject(i) != null) {
                                AdGroup service = new AdGroup(
                                        cardsObj.getJSONObject(i));
                                owner.adCache.deleteRecordById(service.getId());
                            }
                        }

                        // Cards are collected only from groups whose insert succeeded and whose ad
                        // list is non-null.
                        for (int i = 0; i < cardsObj.length(); i++) {
                            if (cardsObj.getJSONObject(i) != null) {
                                AdGroup service = new AdGroup(
                                        cardsObj.getJSONObject(i));
                                if (owner.adCache.insertRecord(service)
                                        && service.getAds() != null) {
                                    cards.addAll(service.getAds());
                                }
                            }
                        }
                        if (cards.size() > 0) {
                            // All common cards go under the single key 0, filtered to the running
                            // or position-2 cards and sorted by weight.
                            map = new HashMap<Integer, List<CardInfo>>();
                            map.put(0, owner.sortAdverts(AdvertManager.filterValidAdverts(cards)));
                            Message msg = owner.handler.obtainMessage(1, map);
                            owner.handler.sendMessage(msg);
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error posts message 0 here and returns without reaching the final send.
                owner.handler.sendEmptyMessage(0);
                e.printStackTrace();
                return;
            }
        }
        // Reached when the reply is empty, result_code is not 200, pos_ads is missing or no cards
        // were collected.
        owner.handler.sendEmptyMessage(0);
    }
}
