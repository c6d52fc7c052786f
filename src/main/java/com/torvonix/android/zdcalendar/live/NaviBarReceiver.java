/*
 * Broadcast receiver that makes the category navigation bar refresh itself whenever any broadcast
 * it is registered for arrives.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NaviBarReceiver extends BroadcastReceiver {
	final LiveCategoryNaviBar navBar;

	NaviBarReceiver(LiveCategoryNaviBar navBar) {
		this.navBar = navBar;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.navBar.refresh();
	}
}
