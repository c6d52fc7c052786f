/*
 * Image callback used once an all-picture ad has loaded: it hands the image to the card, reached
 * through the load listener, and only after that makes the card's container visible.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

final class AdAllPicImageLoadedCallback implements BaseCard.ImageCallback {
    final AdAllPicLoadListener listener;

    AdAllPicImageLoadedCallback(AdAllPicLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onImageReady(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> reference) {
        listener.card.onImageLoaded(reference);
        listener.card.container.setVisibility(View.VISIBLE);
    }
}
