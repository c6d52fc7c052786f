/*
 * Applies a row map loaded by EventListData.loadMore on the thread it is posted to. It rebuilds
 * the title-row positions into a new array, swaps the map in, refreshes the adapter, and then
 * reports the number of added rows.
 */
package com.torvonix.android.zdcalendar.view;

import java.util.TreeMap;

final class ApplyDataRunnable implements Runnable {

    final EventListData data;
    final TreeMap rows;
    final OnLoadedListener listener;
    final int loaded;

    ApplyDataRunnable(EventListData data, TreeMap rows, OnLoadedListener listener, int loaded) {
        this.data = data;
        this.rows = rows;
        this.listener = listener;
        this.loaded = loaded;
    }

    @Override
    public void run() {
        // Passing true makes rebuildPositions fill a copy of the position array and then replace
        // it, so the live array is not cleared in place while it is being rebuilt.
        data.rebuildPositions(rows, true);
        data.rows = rows;
        data.list.adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onLoaded(loaded);
        }
    }
}
