/*
 * Each keyboard open or close schedules a ScrollToFocusRunnable 100 ms later, giving the layout
 * time to resize before scrolling.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdcalendar.view.EventEditorLayout;

final class ScrollAfterLayoutListener implements EventEditorLayout.KeyboardListener {
    ScrollAfterLayoutListener(RegisterOrLoginFragment2 fragment) {
        this.owner = fragment;
    }

    final RegisterOrLoginFragment2 owner;

    @Override
    public final void onKeyboardStateChanged(boolean isOpen) {
        owner.scrollView.postDelayed(new ScrollToFocusRunnable(this), 100);
    }
}
