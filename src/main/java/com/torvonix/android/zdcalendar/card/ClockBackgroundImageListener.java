package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdcalendar.util.ClockImageUtils;

final class ClockBackgroundImageListener extends com.facebook.drawee.c.f<com.facebook.imagepipeline.h.e> {
    final ClockBackgroundCard card;

    ClockBackgroundImageListener(ClockBackgroundCard card) {
        this.card = card;
    }

    @Override
    public final void b(String id, Throwable throwable) {
        // Sets the event's clock background without changing the scale type, then calls super.b.
        ClockImageUtils.setClockBackground(card.backgroundView, card.event);
        super.b(id, throwable);
    }
}
