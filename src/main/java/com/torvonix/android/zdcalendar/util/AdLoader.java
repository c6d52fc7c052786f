package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.a_2;
import com.baidu.mobad.feeds.e;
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
     * Removes, in place, null entries and those whose d() is false. They are collected first
     * because removing inside the for-each would throw ConcurrentModificationException.
     */
    public static void removeInvalidAds(List<e> ads) {
        if (ads != null && ads.size() > 0) {
            List<e> needRemoved = new ArrayList<e>();
            for (e ad : ads) {
                if (ad == null || !ad.d()) {
                    needRemoved.add(ad);
                }
            }

            if (needRemoved.size() > 0) {
                ads.removeAll(needRemoved);
            }
        }
    }

    public static void clearInstance() {
        instance = null;
    }

    public final void loadFeedAds(final Context context, final BaseCard.OnBaiduLoadListener callback, final String adId, final CardSchema cardSchema) {
        a_2.a_3 listener = new FeedAdListener(this, context, callback, cardSchema);
        final a_2 baiduNative = new a_2(context.getApplicationContext(),
                adId, listener);
        baiduNative.a(new com.baidu.mobad.feeds.f.a_2()
                .a());
    }

    public final void loadAdCards(final Context context, final AdCardSchema adCardSchema, final BaseCard.OnAdActionListener callback) {
        // CardAdListener clears this again after both success and failure.
        adCardSchema.setLoadingData(true);
        a_2.a_3 listener = new CardAdListener(this, context, adCardSchema, callback);
        final a_2 baiduNative = new a_2(context.getApplicationContext(),
                adCardSchema.getSdkId(), listener);
        baiduNative.a(new com.baidu.mobad.feeds.f.a_2()
                .a());
    }

    public final void bindAdClick(final View view, final e ad) {
        if (view != null && ad != null) {
            // a() runs once at bind time, independent of any click.
            ad.a();
            view.setOnClickListener(new AdClickListener(this, ad, view));
        }
    }
}
