package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.CoverLayout;

final class EventEditorCoverListener implements CoverLayout.VisibilityListener {
    final EventEditorActivity host;

    EventEditorCoverListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Both calls get the cover visibility; the first gets it negated.
        EventEditorActivity.access$4100(host, !visible);
        EventEditorActivity.access$4600(host, visible);
    }
}
