/*
 * Fills a clock-background card with an SDK feed ad and makes it clickable, or falls back to the
 * normal clock background when the ad fails to load.
 */
package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdcalendar.util.AdLoader;
import com.torvonix.android.zdclock.model.card.CardSchema;

import java.util.List;

final class ClockBackgroundAdListener implements BaseCard.OnBaiduLoadListener {
    final ClockBackgroundCard card;

    ClockBackgroundAdListener(ClockBackgroundCard card) {
        this.card = card;
    }

    @Override
    public final void onLoadSuccess(List<com.baidu.mobad.feeds.NativeResponse> adResponses,  CardSchema schema) {
        // Only the first response is used, and the schema is flagged as SDK-ad-loaded before the
        // click is bound.
        this.card.baiduAd = adResponses.get(0);
        this.card.schema.mIsSDKAdLoaded = true;
        AdLoader.getInstance().bindAdClick(card, card.baiduAd);
        // Crop scaling is set before the ad image is applied, and only when the image view exists.
        if (card.imageView != null) {
            ((com.facebook.drawee.generic.GenericDraweeHierarchy) card.imageView.getHierarchy()).setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
            ClockBackgroundCard.setAdImage(card, card.baiduAd.getImageUrl());
        }
        // The click handler reports the click and then forwards it to the stored ad.
        card.imageView.setOnClickListener(new ClockBackgroundAdClickListener(this));
    }

    @Override
    public final void onLoadFailed() {
        // On failure the card loads its usual background instead.
        card.loadClockBackground();
    }
}
