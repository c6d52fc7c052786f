/*
 * Handles an SDK feed-ad result for a TitleNotesCard. If the result belongs to the card's current
 * schema, it stores the first ad and marks the schema as loaded. It then loads the ad image into
 * the given view and binds the ad's click to that view.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;
import android.widget.ImageView;

import com.torvonix.android.zdcalendar.util.AdLoader;
import com.torvonix.android.zdclock.model.card.CardSchema;

import java.util.List;

final class TitleNotesAdLoadListener implements BaseCard.OnBaiduLoadListener {
    final TitleNotesCard card;

    final ImageView imageView;

    final TitleNotesCard.ImageLoadCallback imageListener;

    final View placeholderView;

    TitleNotesAdLoadListener(TitleNotesCard card, ImageView iv, TitleNotesCard.ImageLoadCallback listener) {
        this.card = card;
        this.imageView = iv;
        // No placeholder is taken, so image loads from here always get a null placeholder view.
        this.placeholderView = null;
        this.imageListener = listener;
    }

    @Override
    public final void onLoadFailed() {
    }

    @Override
    public final void onLoadSuccess(List<com.baidu.mobad.feeds.NativeResponse> adResponses, CardSchema schema) {
        // A null schema, or one the card no longer holds, is ignored.
        if (schema == null || card.schema != schema)
            return;

        card.feedAd = adResponses.get(0);
        card.schema.mIsSDKAdLoaded = true;
        // Without an image view or ad, the schema is still marked loaded but nothing is shown.
        if (imageView != null && card.feedAd != null) {
            card.loadBannerImage(card.feedAd.getImageUrl(), imageView, placeholderView, imageListener);
            AdLoader.getInstance().bindAdClick(imageView, card.feedAd);
        }
    }
}
