/*
 * Bridges the card image callback to ZdAdAllPicCard, handing each ready image reference straight
 * to the card's onImageLoaded without changing any visibility.
 */
package com.torvonix.android.zdcalendar.card;

final class AdAllPicImageCallback implements BaseCard.ImageCallback {
    final ZdAdAllPicCard card;

    AdAllPicImageCallback(ZdAdAllPicCard card) {
        this.card = card;
    }

    @Override
    public final void onImageReady(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> reference) {
        card.onImageLoaded(reference);
    }
}
