/*
 * Runnable that calls loadMore only when the list's last item is visible, for example when the
 * last visible position is 19 and the count is 20.
 */
package com.torvonix.android.zdcalendar.view;

final class ListLoadMoreTask implements Runnable {

    final RefreshLoadListView listView;

    ListLoadMoreTask(RefreshLoadListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            listView.loadMore();
        }
    }
}
