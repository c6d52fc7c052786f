/*
 * Runs the owning scroll listener's alignHeader once the global layout callback reports the layout
 * is ready, so the floating header is placed against measured views.
 */
package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.zdcalendar.util.GlobalLayoutCallback;

final class AlignHeaderTask extends GlobalLayoutCallback {

    final EventListScrollListener owner;

    AlignHeaderTask(EventListScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutReady() {
        owner.alignHeader();
    }
}
