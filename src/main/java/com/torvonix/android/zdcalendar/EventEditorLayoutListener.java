/*
 * Reacts to the soft keyboard showing or hiding. It records the state in shouldFocusPanel, pops
 * the open panel off the fragment back stack when the keyboard appears, and commits any fragment
 * transaction left pending.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.EventEditorLayout;

final class EventEditorLayoutListener implements EventEditorLayout.KeyboardListener {
    final EventEditorActivity host;

    EventEditorLayoutListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onKeyboardStateChanged(boolean visible) {
        host.shouldFocusPanel = visible;
        if (visible) {
            // When no panel is shown, this return also skips the pendingTransaction step
            // below.
            if (host.getCurrentPanel() == null) return;
            host.getSupportFragmentManager().popBackStack();
        }

        if (host.pendingTransaction != null) {
            host.pendingTransaction.commit();
            // Cleared after the commit, so a pending transaction runs at most once.
            host.pendingTransaction = null;
        }
    }
}
