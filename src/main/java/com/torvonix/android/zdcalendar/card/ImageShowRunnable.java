/*
 * Main-thread step after a successful TitleNotesCard image load: it sets the decoded bitmap, shows
 * the image view and also makes the placeholder visible, skipping null views.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

final class ImageShowRunnable implements Runnable {
    final AdImageLoadCallback owner;

    /**
     * The reference received in onSuccess; it is read here and not closed.
     */
    final com.facebook.common.references.CloseableReference result;

    ImageShowRunnable(AdImageLoadCallback owner, com.facebook.common.references.CloseableReference result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        if (owner.imageView != null) {
            // The referenced value must be a CloseableBitmap, or the cast throws ClassCastException.
            owner.imageView.setImageBitmap(((com.facebook.imagepipeline.image.CloseableBitmap) result.get()).getUnderlyingBitmap());
            owner.imageView.setVisibility(View.VISIBLE);
            if (owner.card.extraMarker != null)
                ;
        }
        if (owner.placeholderView != null)
            owner.placeholderView.setVisibility(View.VISIBLE);
    }
}
