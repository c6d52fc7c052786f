package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdcalendar.util.ClockImageUtils;

final class ClockBackgroundFallbackImageListener extends com.facebook.drawee.c.f<com.facebook.imagepipeline.h.e> {
    final ClockBackgroundCard card;

    ClockBackgroundFallbackImageListener(ClockBackgroundCard card) {
        this.card =  card;
    }

    @Override
    public final void b(String id, Throwable throwable) {
        // Same as ClockBackgroundImageListener: sets the event's clock background, then calls
        // super.b.
        ClockImageUtils.setClockBackground(card.backgroundView, card.event);
        super.b(id, throwable);
    }
}
