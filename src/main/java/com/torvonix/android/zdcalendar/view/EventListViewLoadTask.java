/*
 * Runnable that calls scrollToDate for today with false, then attaches a pre-draw listener so that
 * EventListViewLoadFinishedTask runs before the next draw.
 */
package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class EventListViewLoadTask implements Runnable {

    final EventListView listView;

    EventListViewLoadTask(EventListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.scrollToDate(SimpleDate.today(), false);
        ViewUtils.attachPreDrawListener(listView, new EventListViewLoadFinishedTask(this));
    }
}
