package com.torvonix.android.zdcalendar.card;

import android.view.View;

/**
 * Sets the bitmap and shows the image view, then shows the placeholder view; null views are
 * skipped.
 */
final class BaseCardImageShowRunnable implements Runnable {
    final BaseCardImageCallback owner;
    final com.facebook.common.h.a_2 result;

    BaseCardImageShowRunnable(BaseCardImageCallback baseCardImageCallback, com.facebook.common.h.a_2 result) {
        this.owner = baseCardImageCallback;
        this.result = result;
    }

    @Override
    public final void run() {
        if (owner.imageView != null) {
            // Requires the referenced value to be a b_2 instance.
            owner.imageView.setImageBitmap(((com.facebook.imagepipeline.h.b_2) result.a()).d());
            owner.imageView.setVisibility(View.VISIBLE);
            if (owner.card.listener != null)
                ;
        }
        if (owner.placeholderView != null)
            owner.placeholderView.setVisibility(View.VISIBLE);
    }
}
