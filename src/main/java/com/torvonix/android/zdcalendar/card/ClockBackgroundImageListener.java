/*
 * On image failure, draws the default clock background for the card's event and then defers to the
 * base listener; scaling is left unchanged.
 */
package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdcalendar.util.ClockImageUtils;

final class ClockBackgroundImageListener extends com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> {
    final ClockBackgroundCard card;

    ClockBackgroundImageListener(ClockBackgroundCard card) {
        this.card = card;
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        ClockImageUtils.setClockBackground(card.imageView, card.event);
        super.onFailure(id, throwable);
    }
}
