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
      int action = intent.getIntExtra("accountInfoAction", -1);
      SideBarFragment.access$2000(this.owner, this.owner.o(), action == 0);
   }
}
