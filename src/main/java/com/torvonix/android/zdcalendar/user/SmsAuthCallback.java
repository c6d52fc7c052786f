/*
 * Receives a code found by SmsCodeObserver and acts on it according to the stored AuthCodeType. 0
 * logs the registration origin and registers the phone, 1 binds it, and other values, including
 * the default -1, do nothing.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class SmsAuthCallback implements SmsCodeObserver.SmsCodeListener {
	final SmsAuthManager manager;

	SmsAuthCallback(SmsAuthManager manager) {
		this.manager = manager;
	}

	public final void onCodeReceived(String code) {
		switch (GlobalPrefs.getGlobalInt(this.manager.context, "AuthCodeType",
				-1)) {
		case 0:
			boolean fromCoverGuide = GlobalPrefs.getGlobalInt(this.manager.context,
					"RegisterComeFrom", 0) == 1;
			EventLogger.logKeyValue("注册流程", "手机提交验证", fromCoverGuide ? "封面引导" : "侧边栏");
			this.manager.registerPhone(code);
			break;
		case 1:
			this.manager.bindPhone(code);
			break;
		default:
			break;
		}
		// Listening stops after any delivered code, even when the type matched no case, so one
		// matching SMS ends the session.
		this.manager.stopListening();
	}
}
