/*
 * On each broadcast, redraws the sidebar's calendar grid and then updates its user card with flags
 * true and false.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SideBarUpdateReceiver extends BroadcastReceiver {
   final SideBarFragment owner;

   SideBarUpdateReceiver(SideBarFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      this.owner.refreshCalendarGrid();
      this.owner.updateUserCard(this.owner.getView(), true, false);
   }
}
