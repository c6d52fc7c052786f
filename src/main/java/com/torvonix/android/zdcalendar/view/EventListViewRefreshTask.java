/*
 * Global-layout action that asks the sticky scroll listener to update its sticky header when the
 * layout callback fires.
 */
package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.zdcalendar.util.ViewUtils;

final class EventListViewRefreshTask extends ViewUtils.GlobalLayoutAction {

    final EventListView.StickyScrollListener refresher;

    EventListViewRefreshTask(EventListView.StickyScrollListener refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onLayoutReady() {
        refresher.updateStickyHeader();
    }
}
