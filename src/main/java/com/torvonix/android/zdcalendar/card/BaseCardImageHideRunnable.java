/*
 * Main-thread step that hides a failed image and its placeholder; either view may be null and is
 * then skipped.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

final class BaseCardImageHideRunnable implements Runnable {
    final BaseCardImageCallback owner;

    BaseCardImageHideRunnable(BaseCardImageCallback baseCardImageCallback) {
        this.owner = baseCardImageCallback;
    }

    @Override
    public final void run() {
        if (owner.imageView != null)
            owner.imageView.setVisibility(View.GONE);
        if (owner.placeholderView != null)
            owner.placeholderView.setVisibility(View.GONE);
    }
}
