package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdcalendar.util.ClockImageUtils;

/**
 * b sets CENTER_CROP scaling and the clock background for the card's event, then defers to
 * super.b.
 */
final class ClockBackgroundImageErrorListener extends com.facebook.drawee.c.f<com.facebook.imagepipeline.h.e> {
    final ClockBackgroundCard card;

    ClockBackgroundImageErrorListener(ClockBackgroundCard clockBackgroundCard) {
        this.card = clockBackgroundCard;
    }

    @Override
    public final void b(String id, Throwable throwable) {
        ((com.facebook.drawee.e.a_2) card.backgroundView.a()).a(com.facebook.drawee.d.l.a_2.CENTER_CROP);
        ClockImageUtils.setClockBackground(card.backgroundView, card.event);
        super.b(id, throwable);
    }
}
