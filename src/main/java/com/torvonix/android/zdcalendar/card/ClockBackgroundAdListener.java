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
    public final void onLoadSuccess(List<com.baidu.mobad.feeds.e> adResponses,  CardSchema schema) {
        // Only the first response is used; the schema is marked loaded before the click is bound.
        this.card.adData = adResponses.get(0);
        this.card.schema.mIsSDKAdLoaded = true;
        AdLoader.getInstance().bindAdClick(card, card.adData);
        if (card.backgroundView != null) {
            ((com.facebook.drawee.e.a_2) card.backgroundView.a()).a(com.facebook.drawee.d.l.a_2.CENTER_CROP);
            ClockBackgroundCard.setAdImage(card, card.adData.c());
        }
        card.backgroundView.setOnClickListener(new ClockBackgroundAdClickListener(this));
    }

    @Override
    public final void onLoadFailed() {
        // When the ad fails to load, the card shows its fallback.
        card.showFallback();
    }
}
