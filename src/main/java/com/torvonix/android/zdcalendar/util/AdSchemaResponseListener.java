/*
 * Handles the reply to a schema-driven ad request: parses the ads array into CardInfo objects,
 * writes them into the AdCardSchema that AggregateAdLoader.loadAds passed in, then notifies an
 * OnAdActionListener. How the ads are applied depends on the schema's runtime type. Clock
 * background and all-picture cards take the first ad, news lists patch selected news items, and
 * other AdBaseCardSchema cards get one ItemSchema per ad. loadAds sets the schema's loading flag
 * before sending, and both the reply path and the error path here end by clearing it.
 */
package com.torvonix.android.zdcalendar.util;

import com.torvonix.android.zdcalendar.card.BaseCard.OnAdActionListener;
import com.torvonix.android.zdclock.model.card.AdBaseCardSchema;
import com.torvonix.android.zdclock.model.card.AdCardSchema;
import com.torvonix.android.zdclock.model.card.AdListCardSchema;
import com.torvonix.android.zdclock.model.card.ClockBgCardSchema;
import com.torvonix.android.zdclock.model.card.ItemSchema;
import com.torvonix.android.zdclock.model.card.NewsListCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdAllPicCardSchema;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdSchemaResponseListener implements com.android.volley.Response.Listener<String>, com.android.volley.Response.ErrorListener {
	  final AggregateAdLoader loader;
	    final AdCardSchema schema;
	    final OnAdActionListener callback;
	    
	    AdSchemaResponseListener(AggregateAdLoader loader,AdCardSchema schema,OnAdActionListener callback){
	    	this.loader = loader;
	    	this.schema = schema;
	    	this.callback = callback;
	    }

		@Override
		public final void onResponse(String response) {
	            try {
	                JSONObject result = new JSONObject(response);
	                int result_code = result.optInt("result_code");
	                String description = result.optString("description");
	                String strAds = result.optString("ads");
	                // A missing "ads" field comes back from optString as an empty string, so it
	                // fails in the JSONArray constructor and ends in onAdFailed through the catch
	                // rather than the else branch.
	                if (result_code == 200 && strAds != null) {
	                    JSONArray ads = new JSONArray(strAds);

	                    List<CardInfo> cardInfos = new ArrayList<CardInfo>();

	                    for (int i = 0, N = ads.length(); i < N; i++) {
	                        cardInfos.add(new CardInfo(ads.getString(i), -1));
	                    }

	                    // With an empty array the schema is left unchanged, but onAdLoaded still
	                    // fires and the schema is still marked as loaded.
	                    if (!cardInfos.isEmpty()) {
	                        // The branches are exclusive and tested in this order, so a schema
	                        // that is an instance of several of these types is handled only by the
	                        // first one that matches.
	                        if (schema instanceof ClockBgCardSchema) {
	                            ClockBgCardSchema clockCard = (ClockBgCardSchema) schema;
	                            CardInfo adInfo = cardInfos.get(0);
	                            clockCard.setAdInfo(adInfo);
	                            // 来源为 7 时需向第三方上报曝光
	                            if (adInfo.getSrc() == 7) {
	                                clockCard.setExposureReportThird(true);
	                            }
	                        } else if (schema instanceof NewsListCardSchema) {
	                            NewsListCardSchema newsCard = (NewsListCardSchema)schema;
	                            List<Integer> posList = newsCard.getSdkPositions();
	                            List<NewsListCardSchema.News> newsList = newsCard.getNewsList();
	                            // If either list is null, no ad is placed, yet success is still
	                            // reported below.
	                            if (posList != null && newsList != null) {
	                                int adIndex = 0;
	                                for (Integer pos : posList) {
	                                    // Ads go to the positions in order; e.g. positions [1, 4]
	                                    // with 3 news items and 3 ads fill item 1 with the first ad.
	                                    if (pos < newsList.size() && adIndex < cardInfos.size()) {
	                                        NewsListCardSchema.News news = newsList.get(pos);
	                                        CardInfo cardInfo = cardInfos.get(adIndex++);
	                                        news.title = cardInfo.getTitle();
	                                        news.jump = cardInfo.getJumpInfo();
	                                        news.adInfo = cardInfo;
	                                        // The ad id written to the news item is the card's sdk
	                                        // id, not a value taken from the ad.
	                                        news.adid = newsCard.getSdkId();
	                                    }
	                                }
	                            }
	                        } else if (schema instanceof ZdAdAllPicCardSchema) {
	                            ZdAdAllPicCardSchema allPic = (ZdAdAllPicCardSchema)schema;
	                            CardInfo adInfo = cardInfos.get(0);
	                            allPic.setAdInfo(adInfo);
	                            if (adInfo.getSrc() == 7) {
	                                allPic.setExposureReportThird(true);
	                            }
	                        } else if(schema instanceof AdBaseCardSchema) {
	                            AdBaseCardSchema baseCard = (AdBaseCardSchema)schema;
	                            // Items are appended to any list already present, so the list is
	                            // created only when it is missing.
	                            if (baseCard.getItems() == null) {
	                                baseCard.setItems(new ArrayList<ItemSchema>());
	                            }
	                            int count = 0;
	                            if (baseCard instanceof AdListCardSchema) {
	                                // List cards show at most getShowCount ads: a show count of 3
	                                // with 5 ads gives 3 items, and a show count of 8 with 5 ads
	                                // gives 5.
	                                count = baseCard.getShowCount() > cardInfos.size() ? cardInfos.size() : baseCard.getShowCount();
	                            } else {
	                                count = cardInfos.size();
	                            }
	                            for (int i = 0; i < count; i++) {
	                                CardInfo adInfo = cardInfos.get(i);
	                                // One source-7 ad among those shown is enough to flag the
	                                // whole card.
	                                if (adInfo.getSrc() == 7) {
	                                    baseCard.setExposureReportThird(true);
	                                }
	                                ItemSchema items = ItemSchema.fromAggregateApiAd(baseCard.getSdkId(), adInfo);
	                                baseCard.getItems().add(items);
	                            }
	                        }
	                    }

	                    if (callback != null) {
	                        callback.onAdLoaded(schema);;
	                    }

	                    // This runs after onAdLoaded returns, so the callback still sees the
	                    // previous success flag; if the callback throws, the catch reports
	                    // onAdFailed and the flag is not set.
	                    schema.setLoadSuccess(true);
	                } else {
	                    // Any result code other than 200 is reported as a failure, unlike the list
	                    // listener, which stays silent in that case.
	                    if (callback != null) {
	                        callback.onAdFailed();
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                if (callback != null) {
	                    callback.onAdFailed();
	                }
	            }

	            schema.setLoadingData(false);
		}

		@Override
		public final void onErrorResponse(com.android.volley.VolleyError error) {
			if (callback != null) {
                callback.onAdFailed();
            }
            // Clears the flag that loadAds set, just as the end of onResponse does.
            schema.setLoadingData(false);
		}
}
