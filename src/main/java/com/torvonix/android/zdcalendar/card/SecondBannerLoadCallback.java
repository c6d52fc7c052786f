package com.torvonix.android.zdcalendar.card;

/**
 * Used for the image-URL second banner. The old reference goes through closeSafely and close
 * before being replaced. The display of position 1 is reported only when notesSchema accepts that
 * position.
 */
final class SecondBannerLoadCallback implements TitleNotesCard.ImageLoadCallback {
        final TitleNotesCard card;

        SecondBannerLoadCallback(TitleNotesCard card) {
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
