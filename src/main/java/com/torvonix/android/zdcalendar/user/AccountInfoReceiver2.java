/*
 * Receives account-info broadcasts for the user centre screen and either closes the screen or
 * reloads its user data, based on the accountInfoAction extra.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AccountInfoReceiver2 extends BroadcastReceiver {
	
	private final UserCentreActivity activity;
	
	AccountInfoReceiver2(final UserCentreActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which falls to the default branch, so the screen refreshes
        // rather than closes.
        int accountInfoAction = intent.getIntExtra("accountInfoAction", -1);
        switch (accountInfoAction) {
            case 1 :
                activity.finish();
                break;
            default :
                // userInfo must be replaced before updateUserView runs, so the view reads the new
                // value.
                activity.userInfo = activity.accountLogic.next();
                activity.updateUserView();
                break;
        }
    }
}
