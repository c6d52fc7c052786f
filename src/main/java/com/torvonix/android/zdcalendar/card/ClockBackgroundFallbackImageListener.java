/*
 * Image controller listener that, when a background image fails to load, draws the card event's
 * default clock background and then runs the base class failure handling.
 */
package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdcalendar.util.ClockImageUtils;

final class ClockBackgroundFallbackImageListener extends com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> {
    final ClockBackgroundCard card;

    ClockBackgroundFallbackImageListener(ClockBackgroundCard card) {
        this.card =  card;
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        ClockImageUtils.setClockBackground(card.imageView, card.event);
        super.onFailure(id, throwable);
    }
}
