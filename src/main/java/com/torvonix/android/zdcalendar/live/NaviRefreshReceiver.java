/*
 * Makes the category navigation bar reload on every broadcast, without reading the intent.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NaviRefreshReceiver extends BroadcastReceiver {
    final LiveCategoryNaviBar bar;

    NaviRefreshReceiver(LiveCategoryNaviBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.bar.reload();
    }
}
