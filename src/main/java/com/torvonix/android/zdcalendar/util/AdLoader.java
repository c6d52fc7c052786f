/*
 * Requests native ads from the Baidu SDK and attaches click handling to ads that are shown.
 * loadFeedAds and loadAdCards each build a new BaiduNative with the application context and a
 * listener, FeedAdListener or CardAdListener. That listener receives the result later and filters
 * it with removeInvalidAds before use. bindAdClick records an impression and installs an
 * AdClickListener. One shared instance is created lazily by getInstance and dropped by
 * clearInstance.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.torvonix.android.zdcalendar.card.BaseCard;
import com.torvonix.android.zdclock.model.card.AdCardSchema;
import com.torvonix.android.zdclock.model.card.CardSchema;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader {
    private static AdLoader instance;

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    /**
     * Removes, in place, null entries and those whose isAdAvailable() is false. They are collected first
     * because removing inside the for-each would throw ConcurrentModificationException.
     */
    public static void removeInvalidAds(List<NativeResponse> ads) {
        if (ads != null && ads.size() > 0) {
            List<NativeResponse> needRemoved = new ArrayList<NativeResponse>();
            for (NativeResponse ad : ads) {
                if (ad == null || !ad.isAdAvailable()) {
                    needRemoved.add(ad);
                }
            }

            if (needRemoved.size() > 0) {
                ads.removeAll(needRemoved);
            }
        }
    }

    /**
     * After this, the next getInstance call builds a fresh instance.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * The callback learns the outcome only through FeedAdListener, which passes cardSchema back
     * unchanged on success.
     */
    public final void loadFeedAds(final Context context, final BaseCard.OnBaiduLoadListener callback, final String adId, final CardSchema cardSchema) {
        BaiduNative.BaiduNativeNetworkListener listener = new FeedAdListener(this, context, callback, cardSchema);
        final BaiduNative baiduNative = new BaiduNative(context.getApplicationContext(),
                adId, listener);
        // Requests with default parameters; the listener, not this call, receives the ads.
        baiduNative.makeRequest(new com.baidu.mobad.feeds.RequestParameters.Builder()
                .build());
    }

    /**
     * The loading flag set first stays true until CardAdListener clears it on success or on
     * failure.
     */
    public final void loadAdCards(final Context context, final AdCardSchema adCardSchema, final BaseCard.OnAdActionListener callback) {
        adCardSchema.setLoadingData(true);
        BaiduNative.BaiduNativeNetworkListener listener = new CardAdListener(this, context, adCardSchema, callback);
        final BaiduNative baiduNative = new BaiduNative(context.getApplicationContext(),
                adCardSchema.getSdkId(), listener);
        baiduNative.makeRequest(new com.baidu.mobad.feeds.RequestParameters.Builder()
                .build());
    }

    /**
     * Does nothing if either argument is null, so no impression is recorded without both a view
     * and an ad.
     */
    public final void bindAdClick(final View view, final NativeResponse ad) {
        if (view != null && ad != null) {
            // recordImpression() runs once at bind time, independent of any click.
            ad.recordImpression();
            view.setOnClickListener(new AdClickListener(this, ad, view));
        }
    }
}
