/*
 * Main-thread step that puts a loaded bitmap into the image view and makes it visible, then makes
 * the placeholder view visible as well; null views are skipped.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

final class BaseCardImageShowRunnable implements Runnable {
    final BaseCardImageCallback owner;
    /**
     * Holds the reference passed to onSuccess; nothing here closes it.
     */
    final com.facebook.common.references.CloseableReference result;

    BaseCardImageShowRunnable(BaseCardImageCallback baseCardImageCallback, com.facebook.common.references.CloseableReference result) {
        this.owner = baseCardImageCallback;
        this.result = result;
    }

    @Override
    public final void run() {
        if (owner.imageView != null) {
            // Requires the referenced value to be a CloseableBitmap.
            owner.imageView.setImageBitmap(((com.facebook.imagepipeline.image.CloseableBitmap) result.get()).getUnderlyingBitmap());
            owner.imageView.setVisibility(View.VISIBLE);
            if (owner.card.listener != null)
                ;
        }
        // After a success the placeholder is set to VISIBLE, not hidden.
        if (owner.placeholderView != null)
            owner.placeholderView.setVisibility(View.VISIBLE);
    }
}
