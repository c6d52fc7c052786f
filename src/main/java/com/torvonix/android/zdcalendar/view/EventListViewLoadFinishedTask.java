/*
 * Pre-draw step run after the event list jumps to today. It finds the date at the top of the list
 * and reports it, or hides the sticky header, then puts back the scroll listener and broadcasts
 * that loading has finished.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Intent;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class EventListViewLoadFinishedTask extends ViewUtils.PreDrawAction {

    final EventListViewLoadTask loadTask;

    EventListViewLoadFinishedTask(EventListViewLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public boolean onBeforeDraw() {
        SimpleDate date = null;
        int firstPosition = EventListView.toDataPosition(loadTask.listView.getFirstVisiblePosition());
        // Walks back from the first visible data position until the cache returns a date, for
        // example trying 5, then 4, then 3. The walk stops after position 0, leaving date null if
        // no date was found.
        while ((date == null) && (firstPosition >= 0)) {
            date = loadTask.listView.eventCache.getDateAt(firstPosition--);
        }
        // When no date was found or no listener is set, the sticky header is hidden instead of a
        // date being reported.
        if (date != null && loadTask.listView.dateChangedListener != null) {
            loadTask.listView.dateChangedListener.onDateChanged(date);
        } else {
            EventListView.setViewVisible(loadTask.listView.stickyHeader, false);
        }
        // 一切准备完成之后, 恢复滚动监听
        loadTask.listView.setOnScrollListener(loadTask.listView.scrollListener);
        //刷新结束
        android.support.v4.content.LocalBroadcastManager.getInstance(loadTask.listView.getContext())
                .sendBroadcast(new Intent("com.torvonix.android.zdcalendar.action.LOADING_FINISHED"));
        return true;
    }
}
