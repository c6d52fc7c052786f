/*
 * Receives the Baidu result for a feed request and passes it on. A list still non-empty after
 * removeInvalidAds goes to onLoadSuccess with the schema given at request time, and an SDK failure
 * goes to onLoadFailed. When callback is null the result is dropped.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.torvonix.android.zdcalendar.card.BaseCard;
import com.torvonix.android.zdclock.model.card.CardSchema;

import java.util.List;

final class FeedAdListener implements BaiduNative.BaiduNativeNetworkListener {
    final AdLoader loader;
    final Context context;
    final BaseCard.OnBaiduLoadListener callback;
    final CardSchema schema;

    FeedAdListener(AdLoader loader, Context context,
            BaseCard.OnBaiduLoadListener callback, CardSchema cardSchema) {
        this.loader = loader;
        this.context = context;
        this.callback = callback;
        this.schema = cardSchema;
    }

    @Override
    public final void onNativeFail() {
        if (callback != null) {
            callback.onLoadFailed();
        }
    }

    /**
     * If removeInvalidAds empties the list, onLoadFailed is called.
     */
    @Override
    public final void onNativeLoad(List<NativeResponse> list) {
        context.getApplicationContext();
        AdLoader.removeInvalidAds(list);
        // The null check is still needed here because removeInvalidAds returns without action for
        // a null list.
        if (list != null && list.size() > 0) { 
            if (callback != null) {
                callback.onLoadSuccess(list, schema);
            }
        } else if (callback != null) {
            callback.onLoadFailed();
        }
    }
}
