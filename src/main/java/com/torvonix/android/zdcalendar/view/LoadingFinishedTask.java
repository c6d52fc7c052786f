/*
 * Runs before the first draw after loading. It reports the date of the nearest title row at or
 * above the first visible row, or hides the floating header when there is none. Only then does it
 * attach the list's scroll listener, and it finishes by broadcasting a local LOADING_FINISHED
 * intent.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.util.PreDrawCallback;

final class LoadingFinishedTask extends PreDrawCallback {

    final HoroscopeDay host;

    LoadingFinishedTask(HoroscopeDay host) {
        this.host = host;
    }

    @Override
    public boolean onPreDrawReady() {
        // 更新选择日期为可见项中的日期
        SimpleDate visible = null;
        int i = EventListView.toDataPosition(host.list.getFirstVisiblePosition());
        for (; visible == null && i >= 0; --i) {
            visible = host.list.listData.getDateAt(i);
        }
        if (visible != null && host.list.dateSelectedListener != null) {
            host.list.dateSelectedListener.onDateSelected(visible);
        } else {
            // The header is also hidden when no date listener is set, even if a date was found.
            EventListView.setViewVisible(host.list.floatHeader, false);
        }
        // The scroll listener is attached only here, so its onScroll logic starts after the
        // initial data is in place.
        host.list.setOnScrollListener(host.list.scrollListener);

        // 通知已加载完成
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(host.list.getContext());
        manager.sendBroadcast(new Intent("com.torvonix.android.zdcalendar.action.LOADING_FINISHED"));
        return true;
    }
}
