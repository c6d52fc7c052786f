/*
 * Main-thread step for AdImageLoadCallback failures that hides the image view and the placeholder
 * view, skipping whichever of them is null.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

final class ImageHideRunnable implements Runnable {
    final AdImageLoadCallback owner;

    ImageHideRunnable(AdImageLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.imageView != null)
            owner.imageView.setVisibility(View.GONE);
        if (owner.placeholderView != null)
            owner.placeholderView.setVisibility(View.GONE);
    }
}
