/*
 * Handles the confirm button of the dialog shown when the user leaves phone verification. It logs
 * the choice, then for auth types 0 and 1 writes the pending request details to global
 * preferences, keeps the password in the SMS auth manager and registers an SMS observer. Last, it
 * closes the activity.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class AuthCodeDialogListener implements DialogInterface.OnClickListener {
	
	final AuthCodeActivity activity;
	
	AuthCodeDialogListener(final AuthCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        EventLogger.logKeyValue("用户弹框选择","离开手机验证", "确定");
        // Any other auth type skips the saving and the observer.
        if (activity.authType == 1 || activity.authType == 0) {
            GlobalPrefs.putGlobalInt(activity.getApplicationContext(), "AuthCodeType", activity.authType);
            GlobalPrefs.putGlobalInt(activity.getApplicationContext(), "RequestCountryCode", activity.countryCode);
            GlobalPrefs.putGlobalInt(activity.getApplicationContext(), "RegisterComeFrom", activity.comeFrom);
            GlobalPrefs.putGlobalString(activity.getApplicationContext(), "RequestPhone", activity.phone);
            // The password stays in memory only, never in the preferences.
            SmsAuthManager.getInstance(activity).password = activity.password;
            GlobalPrefs
                    .putGlobalString(activity.getApplicationContext(), "AuthSmsContent", activity.msgContent);
            // The observer is registered only after every request detail has been stored.
            CalendarUtils.registerSmsObserver(activity, true);
        }
        // finish runs for every auth type, whether or not the request was saved.
        activity.finish();
	}
}
