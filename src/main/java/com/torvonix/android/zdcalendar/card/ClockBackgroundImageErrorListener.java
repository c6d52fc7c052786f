/*
 * Like the other clock-background failure listeners, this replaces a failed image with the event's
 * default background, but it first switches the view to center-crop scaling.
 */
package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdcalendar.util.ClockImageUtils;

final class ClockBackgroundImageErrorListener extends com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> {
    final ClockBackgroundCard card;

    ClockBackgroundImageErrorListener(ClockBackgroundCard clockBackgroundCard) {
        this.card = clockBackgroundCard;
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        ((com.facebook.drawee.generic.GenericDraweeHierarchy) card.imageView.getHierarchy()).setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
        // The scale type is set before the fallback so the default background is drawn cropped.
        ClockImageUtils.setClockBackground(card.imageView, card.event);
        super.onFailure(id, throwable);
    }
}
