/*
 * On any broadcast, redraws the sidebar's calendar grid and then refreshes its user card, passing
 * true as the first flag.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SideBarRefreshReceiver extends BroadcastReceiver {
   final SideBarFragment owner;

   SideBarRefreshReceiver(SideBarFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      this.owner.refreshCalendarGrid();
      this.owner.updateUserCard(this.owner.getView(), true, false);
   }
}
