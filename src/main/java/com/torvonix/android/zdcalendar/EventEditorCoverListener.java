/*
 * Keeps the title bar opposite to the cover: while the cover shows, the title buttons hide and the
 * title arrow rotates, and the reverse happens when it hides.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.CoverLayout;

final class EventEditorCoverListener implements CoverLayout.VisibilityListener {
    final EventEditorActivity host;

    EventEditorCoverListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        host.setTitleButtonsVisible(!visible);
        host.rotateTitleArrow(visible);
    }
}
