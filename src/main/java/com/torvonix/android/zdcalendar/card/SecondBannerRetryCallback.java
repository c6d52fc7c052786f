/*
 * Receives the image for the second banner when that banner holds an SDK ad (data type 3). It
 * closes any image the card already keeps for that slot, stores a clone of the new one in
 * secondImageRef, and reports the display of position 1 only when
 * notesSchema.excludeElementPosition(1) returns true.
 */
package com.torvonix.android.zdcalendar.card;

final class SecondBannerRetryCallback implements TitleNotesCard.ImageLoadCallback {
        final TitleNotesCard card;

        SecondBannerRetryCallback(TitleNotesCard card) {
            this.card = card;
        }

        @Override
        public final void onImageReady(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> image) {
            if (this.card.secondImageRef != null) {
                com.facebook.common.references.CloseableReference.closeSafely(this.card.secondImageRef);
                this.card.secondImageRef.close();
            }
            this.card.secondImageRef = image.clone();
            if (this.card.notesSchema.excludeElementPosition(1)) {
                this.card.reportEvent(0, 1, this.card.secondCard.getAdId());
            }
        }
    }
