/*
 * When the first image is ready, passes it to showImage with 1. If element 0 is excluded, it also
 * reports an event for the first card's ad id.
 */
package com.torvonix.android.zdcalendar.card;

final class TitleNotesImageCallback implements TitleNotesCard.ImageLoadCallback {
    final TitleNotesCard card;

    TitleNotesImageCallback(TitleNotesCard card) {
        this.card = card;
    }

    @Override
    public final void onImageReady(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageReference) {
        card.showImage(imageReference, 1);
        if (card.notesSchema.excludeElementPosition(0)) {
            card.reportEvent(0, 0, card.firstCard.getAdId());
        }
    }
}
