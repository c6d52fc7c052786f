package com.torvonix.android.zdcalendar.card;

/**
 * Used for the SDK-ad first banner. The old reference goes through closeSafely and close before
 * being replaced. The display of position 0 is reported only when notesSchema accepts that
 * position.
 */
final class FirstBannerLoadCallback implements TitleNotesCard.ImageLoadCallback {
        final TitleNotesCard card;

        FirstBannerLoadCallback(TitleNotesCard card) {
            this.card = card;
        }

        @Override
        public final void onImageReady(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> image) {
            if (this.card.firstImageRef != null) {
                com.facebook.common.references.CloseableReference.closeSafely(this.card.firstImageRef);
                this.card.firstImageRef.close();
            }
            this.card.firstImageRef = image.clone();
            if (this.card.notesSchema.excludeElementPosition(0)) {
                this.card.reportEvent(0, 0, this.card.firstCard.getAdId());
            }
        }
    }
