package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.NotificationHelper;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

public class AccountStateChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra defaults to 0, so a broadcast without it is handled as a logout; values
		// other than 0 and 1 do nothing.
		final int accountInfoAction = intent.getIntExtra("accountInfoAction", 0);
		if (accountInfoAction == 1) {
			// Notification ids here are the layout resource ids, so these calls only clear
			// notifications posted under those same ids.
			NotificationHelper.cancelNotif(context, R.layout.phone_register_success_layout);
			NotificationHelper.cancelNotif(context, R.layout.user_centre_layout);
		} else if (accountInfoAction == 0) {
			CalendarUtils.setUserLoggedIn(context, false);
			// 删除用户注册时需要的信息
			GlobalPrefs.putGlobalInt(context, "AuthCodeType", -1);
			GlobalPrefs.putGlobalInt(context, "RequestCountryCode", -1);
			GlobalPrefs.putGlobalInt(context, "RegisterComeFrom", -1);
			GlobalPrefs.putGlobalString(context, "RequestPhone", null);
			GlobalPrefs.putGlobalString(context, "RequestPassword", null);
			GlobalPrefs.putGlobalString(context, "AuthSmsContent", null);
		}
	}

}
