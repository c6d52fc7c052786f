package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.EventEditorLayout;

final class EventEditorLayoutListener implements EventEditorLayout.KeyboardListener {
    final EventEditorActivity host;

    EventEditorLayoutListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onKeyboardStateChanged(boolean visible) {
        // shouldFocusPanel tracks keyboard visibility on every change.
        host.shouldFocusPanel = visible;
        if (visible) {
            // When access$3000 returns null, this return also skips the pendingTransaction step
            // below.
            if (EventEditorActivity.access$3000(host) == null) return;
            host.getSupportFragmentManager().c();
        }

        // Only runs while a pendingTransaction is set.
        if (host.pendingTransaction != null) {
            host.pendingTransaction.b();
            EventEditorActivity.access$3200(host);
        }
    }
}
