/*
 * Broadcast receiver that refreshes the owning sidebar's user card whenever account information
 * changes.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AccountInfoReceiver extends BroadcastReceiver {
   final SideBarFragment owner;

   AccountInfoReceiver(SideBarFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // A missing extra gives -1, which like any nonzero code passes false to updateUserCard; only
      // 0 passes true.
      int action = intent.getIntExtra("accountInfoAction", -1);
      this.owner.updateUserCard(this.owner.getView(), action == 0, false);
   }
}
