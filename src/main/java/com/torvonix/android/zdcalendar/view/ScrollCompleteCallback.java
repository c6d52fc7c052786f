/*
 * Completes a load started by ScrollHandler. It clears the loading row for its direction, keeps
 * the view steady after rows were prepended, runs the optional callback and the list's
 * per-direction hook, and then releases loadingLock to wake the waiting handler thread.
 */
package com.torvonix.android.zdcalendar.view;

final class ScrollCompleteCallback implements OnLoadedListener {

    final ScrollHandler handler;
    final int position;
    final boolean forward;
    final int top;
    final Runnable callback;

    ScrollCompleteCallback(ScrollHandler handler, int position,
                                   boolean forward, int top, Runnable callback) {
        this.handler = handler;
        this.position = position;
        this.forward = forward;
        this.top = top;
        this.callback = callback;
    }

    @Override
    public void onLoaded(int size) {
        // Rows added above shift the old first item down by size. Example: first visible position
        // 3 with 20 rows prepended becomes 23, with the same top offset.
        int newPos = position + size;
        if (forward) {
            handler.list.setDownwardLoading(false);
        } else {
            handler.list.setUpwardLoading(false);
        }

        // Only a backward load shifts existing rows, so only then is the position restored and a
        // header realign requested.
        if (!forward) {
            handler.list.scrollListener.requestRealign();
            handler.list.setSelectionFromTop(newPos, top);
        }

        if (callback != null) {
            callback.run();
        }

        if (forward) {
            handler.list.onLoadedDownward();
        } else {
            handler.list.onLoadedUpward();
        }

        // 通知继续加载
        handler.list.loadingLock.set(false);
        synchronized (handler.list.loadingLock) {
            handler.list.loadingLock.notifyAll();
        }
    }
}
