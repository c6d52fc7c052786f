/*
 * Completion callback for a page load in the event list. It trims the cache at one end and, when
 * append is false, repositions the list. It then runs an optional follow-up, restores the matching
 * scroll listener, clears loadingInProgress and wakes any thread waiting on it.
 */
package com.torvonix.android.zdcalendar.view;

final class EventListViewScrollCallback implements EventListView.OnLoadedCallback {
    final EventListView.LoaderHandler loader;
    final int offset;
    final boolean append;
    final int topOffset;
    final Runnable callback;

    EventListViewScrollCallback(EventListView.LoaderHandler loader, int offset, boolean append, int topOffset,
                                Runnable callback) {
        this.loader = loader;
        this.offset = offset;
        this.append = append;
        this.topOffset = topOffset;
        this.callback = callback;
    }

    @Override
    public void onLoaded(int size) {
        // With offset 3 and 20 loaded items, the selection becomes 23; it is used only when append
        // is false, placed topOffset pixels from the top.
        int newSelection = offset + size;
        if (append) {
            loader.listView.removeTopCache(false);
        } else {
            loader.listView.removeBottomCache(false);
        }
        // 刷新后重定位(新加载的内容有两种可能: 顶部追加, 底部追加)
        if (!append) {
            // requestRefresh is called before the selection moves, and only on the path where
            // append is false.
            loader.listView.scrollListener.requestRefresh();
            loader.listView.setSelectionFromTop(newSelection, topOffset);
        }
        // 执行其他动作
        if (callback != null) {
            callback.run();
        }
        // 一切准备完成之后, 恢复滚动监听
        if (append) {
            loader.listView.restoreTopScrollListener();
        } else {
            loader.listView.restoreBottomScrollListener();
        }
        // 恢复滑动后允许加载
        loader.listView.loadingInProgress.set(false);
        // notifyAll must hold the monitor of the flag object, or it throws
        // IllegalMonitorStateException; the flag is cleared first, so woken waiters see false.
        synchronized (loader.listView.loadingInProgress) {
            loader.listView.loadingInProgress.notifyAll();
        }
    }
}
