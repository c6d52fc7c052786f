/*
 * Hides the editor's open panel on a tap. When selectedPanel is 0, the tap does nothing.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class EventEditorClickListener implements View.OnClickListener {
    final EventEditorActivity host;

    EventEditorClickListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        if (host.selectedPanel != 0) {
            host.hidePanel();
        }
    }
}
