/*
 * Receives the Baidu result for an ad-card request, copies the ads into the schema according to
 * its concrete type, then reports back through the callback. The schema's loading flag, set true
 * by AdLoader.loadAdCards, is cleared on both success and failure. A load counts as a success even
 * when no valid ad remains.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.torvonix.android.zdcalendar.card.BaseCard;
import com.torvonix.android.zdclock.model.card.AdBaseCardSchema;
import com.torvonix.android.zdclock.model.card.AdCardSchema;
import com.torvonix.android.zdclock.model.card.AdListCardSchema;
import com.torvonix.android.zdclock.model.card.ClockBgCardSchema;
import com.torvonix.android.zdclock.model.card.ItemSchema;
import com.torvonix.android.zdclock.model.card.NewsListCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdAllPicCardSchema;

import java.util.ArrayList;
import java.util.List;

final class CardAdListener implements BaiduNative.BaiduNativeNetworkListener {
    final AdLoader loader;
    final Context context;
    final AdCardSchema schema;
    final BaseCard.OnAdActionListener callback;

    CardAdListener(AdLoader loader, Context context,
            AdCardSchema adCardSchema, BaseCard.OnAdActionListener callback) {
        this.loader = loader;
        this.context = context;
        this.schema = adCardSchema;
        this.callback = callback;
    }

    /**
     * Calls the callback before clearing the flag, so the schema still reads as loading while
     * onAdFailed runs.
     */
    @Override
    public final void onNativeFail() {
        if (callback != null) {
            callback.onAdFailed();
        }
        schema.setLoadingData(false);
    }

    @Override
    public final void onNativeLoad(List<NativeResponse> list) {
        context.getApplicationContext();
        // Filters in place, so every size check below counts only available, non-null ads.
        AdLoader.removeInvalidAds(list);
        AdCardSchema card = this.schema;
        if (list != null && !list.isEmpty()) {
            // Only the first matching branch runs, so a schema matching several of these types
            // gets the earliest branch's handling; the single-response types keep only the first
            // ad.
            if (card instanceof ClockBgCardSchema) {
                ClockBgCardSchema clockCard = (ClockBgCardSchema) card;
                clockCard.setResponse(list.get(0));
                
            } else if (card instanceof NewsListCardSchema) {
                NewsListCardSchema newsCard = (NewsListCardSchema) card;
                List<Integer> sdkPositions = newsCard.getSdkPositions();
                List<NewsListCardSchema.News> newsList = newsCard.getNewsList();

                if (sdkPositions != null && newsList != null) {
                    int adIndex = 0;
                    for (Integer sdkP : sdkPositions) {
                        // Ads are handed out in order to the news slots, so the k-th slot receives
                        // ad k. Positions beyond the news list, or slots left once the ads run out, are skipped.
                        if (sdkP < newsList.size() && adIndex < list.size()) {
                            // Example: positions [2, 5, 9], seven news items and two ads put ad 0
                            // in item 2 and ad 1 in item 5; position 9 is skipped.
                            NewsListCardSchema.News news = newsList.get(sdkP);
                            NativeResponse ad = list.get(adIndex++);
                            news.title = ad.getTitle();
                            news.feed = ad;
                            news.adid = newsCard.getSdkId();
                        }
                    }
                }
            } else if (card instanceof ZdAdAllPicCardSchema) {
                ZdAdAllPicCardSchema adCard = (ZdAdAllPicCardSchema) card;
                adCard.setResponse(list.get(0));
                
            } else if (card instanceof AdBaseCardSchema) {
                AdBaseCardSchema adCard = (AdBaseCardSchema) card;

                // Ads are appended to any existing items, so a second load on the same schema adds
                // to the list rather than replacing it.
                if (adCard.getItems() == null) {
                    adCard.setItems(new ArrayList<ItemSchema>());
                }

                int maxCount;

                if (adCard instanceof AdListCardSchema) {
                    // The smaller of showCount and the ad count: showCount 3 with 5 ads gives 3,
                    // and showCount 6 with 2 ads gives 2. Other card types take every ad.
                    maxCount = adCard.getShowCount() > list.size() ? list.size() : adCard.getShowCount();
                } else {
                    maxCount = list.size();
                }

                for (int i = 0; i < maxCount; i++) {
                    NativeResponse ad = list.get(i);
                    adCard.getItems().add(ItemSchema.fromJHSDKAd(adCard.getSdkId(), ad));
                }
            }
        }

        // Also reached for an empty or null list, so onAdLoaded can see a schema with no ads
        // added; the flags are updated only after it returns.
        if (callback != null) {
            callback.onAdLoaded(this.schema);
        }

        this.schema.setLoadSuccess(true);
        this.schema.setLoadingData(false);
    }
}
