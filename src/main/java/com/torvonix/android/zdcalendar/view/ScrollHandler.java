/*
 * Loads more list data on the handler's looper. Message 1 loads downward and 2 loads upward. An
 * arg1 above 0 forces the load even when that end was marked exhausted, and obj may carry a
 * Runnable for completion. Each load blocks this thread on loadingLock until
 * ScrollCompleteCallback clears it, so only one load is in progress per handler thread.
 */
package com.torvonix.android.zdcalendar.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class ScrollHandler extends Handler {

    final EventListView list;

    public ScrollHandler(EventListView list, Looper looper) {
        super(looper);
        this.list = list;
    }

    private void scrollList(boolean downward, boolean scroll, Runnable callback) {
        // 如果还有数据可加载或者强制加载
        if (scroll
                || (downward && !list.reachedBottom)
                || (!downward && !list.reachedTop)) {
            // Position and top are captured before the load so the callback can restore the view
            // after rows are prepended.
            int firstPos = list.getFirstVisiblePosition();
            View view = list.getFirstVisibleView();
            int top = view != null ? view.getTop() : 0;

            // 加载完成即更新滚动位置
            list.loadingLock.set(true);
            // Steps 45 days forward or back. loadMore may take up to two such steps.
            list.listData.loadMore(downward ? 45 : -45, new ScrollCompleteCallback(this, firstPos, downward, top, callback));

            // 等待数据加载完成
            synchronized (list.loadingLock) {
                // The loop rechecks the flag after each wake-up. An interrupt ends the wait early.
                while (list.loadingLock.get()) {
                    try {
                        list.loadingLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 加载后面的数据
                scrollList(true, msg.arg1 > 0, (Runnable) msg.obj);
                break;
            case 2: // 加载前面的数据
                scrollList(false, msg.arg1 > 0, (Runnable) msg.obj);
                break;
            default:
                break;
        }
    }
}
