/*
 * Application-wide singleton that finishes phone registration or binding in the background by
 * watching the SMS inbox for the auth code. startListening registers an SmsCodeObserver for the
 * template saved under AuthSmsContent and sets a 30-minute timeout. A matching message reaches
 * SmsAuthCallback, which calls registerPhone or bindPhone and then stopListening. Both actions
 * read RequestPhone and RequestCountryCode from GlobalPrefs and run their task asynchronously. For
 * registration the password field must be set before the code arrives, because stopListening
 * clears it.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.torvonix.android.zdcalendar.NotificationHelper;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;

import java.util.Timer;

public final class SmsAuthManager {

	private SmsAuthManager(Context context) {
		this.context = context;
	}

	public static SmsAuthManager getInstance(Context context) {
		// Only the application context is kept, so the static instance holds no activity. The
		// first call creates the instance, and contexts passed later are ignored.
		if (instance == null)
			instance = new SmsAuthManager(context.getApplicationContext());
		return instance;
	}

	private static SmsAuthManager instance;

	/**
	 * At most one observer is registered at a time: startListening unregisters the old one before
	 * replacing it, and stopListening unregisters it and sets the field to null.
	 */
	private ContentObserver smsObserver;

	/**
	 * Handled the same way as the observer: cancelled and purged before being replaced or set to
	 * null.
	 */
	private Timer timer;

	Context context;

	/** Password of the phone registration waiting for its SMS code; kept in memory only. */
	String password;

	// Binds the requested phone number using the code from the SMS
	final void bindPhone(String code) {
		String phone = GlobalPrefs.getGlobalString(this.context, "RequestPhone");
		int countryCode = GlobalPrefs.getGlobalInt(this.context, "RequestCountryCode", 0);
		Log.e("test", "check bindPhone");
		// Nothing is started if the phone is empty or the country code is missing or not positive.
		// The default 0 counts as missing.
		if (!TextUtils.isEmpty(phone) && countryCode > 0) {
			Log.e("test", "start bindPhone");
			BindPhoneLogCallback callback = new BindPhoneLogCallback(
					this);
			BindPhoneTask task = new BindPhoneTask(this.context,
					callback, phone, countryCode);
			// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
			// executor is chosen explicitly there.
			if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { code });
			} else {
				task.execute(new String[] { code });
			}
		}
	}

	final void onPhoneRegistered() {
		boolean fromCoverGuide = GlobalPrefs.getGlobalInt(this.context, "RegisterComeFrom", 0) == 1;
		EventLogger.logKeyValue("注册流程", "手机注册成功", fromCoverGuide ? "封面引导" : "侧边栏");
		EventLogger.logKeyValue("注册流程", "注册成功分布", "手机后台");
		this.context.startService(new Intent(this.context, CalendarSyncService.class));
		if (GlobalPrefs.isShowGuideCalendarMain(this.context))
			GlobalPrefs.hideGuideCalendarMain(this.context);
		// Receivers of this local broadcast can tell a phone registration from other account
		// changes by the PhoneRegistered extra.
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
		intent.putExtra("PhoneRegistered", true);
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
		NotificationHelper.showPhoneRegisteredNotif(this.context);
	}

	// Registers the requested phone number using the code from the SMS
	final void registerPhone(String code) {
		String phone = GlobalPrefs.getGlobalString(this.context, "RequestPhone");
		// Copied before the task is built, and the task is built synchronously. SmsAuthCallback
		// calls stopListening, which nulls the field, only after this method returns, so the
		// password still reaches the task.
		String password = this.password;
		int countryCode = GlobalPrefs.getGlobalInt(this.context, "RequestCountryCode", 0);
		if (!TextUtils.isEmpty(phone) && countryCode > 0) {
			PhoneRegisterCallback callback = new PhoneRegisterCallback(
					this, phone);
			VerifyAuthCodeTask task = new VerifyAuthCodeTask(
					this.context, callback, phone, countryCode, password);
			if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { code });
			} else {
				task.execute(new String[] { code });
			}
		}
	}

	/**
	 * Does nothing when AuthSmsContent is empty. Otherwise it first drops any earlier observer and
	 * timer, so repeated calls leave exactly one of each.
	 */
	public final void startListening() {
		SmsAuthCallback callback = new SmsAuthCallback(this);
		String smsContent = GlobalPrefs.getGlobalString(this.context,
				"AuthSmsContent");
		if (!TextUtils.isEmpty(smsContent)) {
			if (this.smsObserver != null) {
				this.context.getContentResolver().unregisterContentObserver(
						this.smsObserver);
			}
			this.smsObserver = new SmsCodeObserver(this.context, new Handler(),
					smsContent, callback);
			this.context.getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, this.smsObserver);
			SmsAuthTimeoutTask timeoutTask = new SmsAuthTimeoutTask(
					this);
			if (this.timer != null) {
				this.timer.cancel();
				this.timer.purge();
			}
			// The delay is 1,800,000 ms (30 × 60 × 1000). When it ends, SmsAuthTimeoutTask calls
			// stopListening.
			this.timer = new Timer();
			// stop listening after 30 minutes
			this.timer.schedule(timeoutTask, 1800000L);
		}
	}

	/**
	 * Both fields are nulled, so a second call does nothing. That call may come from the timeout
	 * or from a received code. The waiting password is dropped too.
	 */
	public final void stopListening() {
		// A timeout calls this on the Timer's own thread. A found code calls it on the thread
		// whose Handler the observer was given.
		password = null;
		if (this.smsObserver != null) {
			this.context.getContentResolver().unregisterContentObserver(
					this.smsObserver);
			this.smsObserver = null;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer.purge();
			this.timer = null;
		}
	}
}
