/*
 * Started by loadLiveItems to refetch node 5 in full-refresh mode (order type -1, with old entries
 * flagged), then broadcasts ACTION_LIVE_DATA_UPDATED with that node id so receivers can reload
 * stored items.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Intent;

final class LiveRefreshTask implements Runnable {
    final LiveRecommendManager manager;
    final int liveNodeId;

    LiveRefreshTask(LiveRecommendManager manager) {
        this.manager = manager;
        liveNodeId = 5;
    }

    @Override
    public final void run() {
        manager.fetchNodes(liveNodeId, 0, -1, true).getItems();

        Intent intent = new Intent("com.torvonix.android.zdclock.ACTION_LIVE_DATA_UPDATED");
        intent.putExtra("", liveNodeId);
        manager.context.sendBroadcast(intent);
    }
}
