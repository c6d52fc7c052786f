/*
 * Scrolls the owner's scroll view to the bottom, then gives focus back to the last touched account
 * or password field.
 */
package com.torvonix.android.zdcalendar.user;

import android.widget.ScrollView;

final class ScrollToFocusRunnable implements Runnable {
    ScrollToFocusRunnable(ScrollAfterLayoutListener listener) {
        this.listener = listener;
    }

    final ScrollAfterLayoutListener listener;

    @Override
    public final void run() {
        listener.owner.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        // accountEdit stays null until EditTextTouchListener records a touch.
        if (listener.owner.accountEdit != null) {
            listener.owner.accountEdit.requestFocus();
        }
    }
}
