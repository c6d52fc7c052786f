/*
 * Copies each title change into the event being edited and logs the first edit.
 */
package com.torvonix.android.zdcalendar;

import android.text.Editable;
import android.text.TextWatcher;

final class EventEditorTitleWatcher implements TextWatcher {
    final EventEditorActivity host;

    EventEditorTitleWatcher(EventEditorActivity host) {
        this.host = host;
    }

    /**
     * Left empty on purpose: all the work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        host.event.title = s.toString();
        host.logFirstEdit( "\u6807\u9898",
                host.titleEdited);
        // titleEdited is read before it is cleared, so only the first change after it was set logs
        // true.
        host.titleEdited = false;
    }
}
