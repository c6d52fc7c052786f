package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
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

/**
 * Watches the SMS provider for the expected message. It then registers or binds the phone stored
 * in prefs, using the code from that SMS.
 */
public final class SmsAuthManager {

	private SmsAuthManager(Context paramContext) {
		this.context = paramContext;
	}

	/**
	 * Keeps the application context rather than the caller's, so the singleton never holds an
	 * activity.
	 */
	public static SmsAuthManager getInstance(Context paramContext) {
		if (instance == null)
			instance = new SmsAuthManager(paramContext.getApplicationContext());
		return instance;
	}

	private static SmsAuthManager instance;

	private ContentObserver smsObserver;

	private Timer timer;

	Context context;

	// Binds the requested phone number using the code from the SMS
	final void bindPhone(String paramString) {
		String str = GlobalPrefs.getGlobalString(this.context, "RequestPhone");
		int i = GlobalPrefs.getGlobalInt(this.context, "RequestCountryCode", 0);
		Log.e("test", "check bindPhone");
		// Needs a stored phone and a positive country code. Without them the code is dropped and
		// no request is sent.
		if (!TextUtils.isEmpty(str) && i > 0) {
			Log.e("test", "start bindPhone");
			BindPhoneLogCallback localBindPhoneLogCallback = new BindPhoneLogCallback(
					this);
			BindPhoneTask localBindPhoneTask = new BindPhoneTask(this.context,
					localBindPhoneLogCallback, str, i);
			// On API 11 and up, plain execute runs tasks one at a time, so the pool executor is
			// asked for explicitly.
			if (CalendarConstants.sdkVersion >= 11) {
				localBindPhoneTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { paramString });
			} else {
				localBindPhoneTask.execute(new String[] { paramString });
			}
		}
	}

	final void onPhoneRegistered() {
		// RegisterComeFrom 1 is logged as the cover guide and any other value as the sidebar.
		boolean bool = GlobalPrefs.getGlobalInt(this.context, "RegisterComeFrom", 0) == 1;
		EventLogger.logKeyValue("注册流程", "手机注册成功", bool ? "封面引导" : "侧边栏");
		EventLogger.logKeyValue("注册流程", "注册成功分布", "手机后台");
		// Runs after a background registration succeeds. It starts calendar sync, hides the main
		// guide, tells in-process listeners and posts a notification.
		Intent localIntent = new Intent(this.context, CalendarSyncService.class);
		this.context.startService(localIntent);
		if (GlobalPrefs.isShowGuideCalendarMain(this.context))
			GlobalPrefs.hideGuideCalendarMain(this.context);
		Intent localIntent2 = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
		localIntent2.putExtra("PhoneRegistered", true);
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(localIntent2);
		NotificationHelper.showPhoneRegisteredNotif(this.context);
	}

	// Registers the requested phone number using the code from the SMS
	final void registerPhone(String paramString) {
		String str1 = GlobalPrefs.getGlobalString(this.context, "RequestPhone");
		String str2 = GlobalPrefs.getGlobalString(this.context,
				"RequestPassword");
		int i = GlobalPrefs.getGlobalInt(this.context, "RequestCountryCode", 0);
		// Only phone and country code are checked. The stored password goes through as read, even
		// if empty.
		if (!TextUtils.isEmpty(str1) && i > 0) {
			PhoneRegisterCallback localPhoneRegisterCallback = new PhoneRegisterCallback(
					this, str1);
			VerifyAuthCodeTask localVerifyAuthCodeTask = new VerifyAuthCodeTask(
					this.context, localPhoneRegisterCallback, str1, i, str2);
			if (CalendarConstants.sdkVersion >= 11) {
				localVerifyAuthCodeTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { paramString });
			} else {
				localVerifyAuthCodeTask.execute(new String[] { paramString });
			}
		}
	}

	/**
	 * Does nothing unless an expected SMS template is stored, because an empty template leaves
	 * nothing to match.
	 */
	public final void startListening() {
		SmsAuthCallback localSmsAuthCallback = new SmsAuthCallback(this);
		String str = GlobalPrefs.getGlobalString(this.context,
				"AuthSmsContent");
		if (!TextUtils.isEmpty(str)) {
			if (this.smsObserver != null) {
				this.context.getContentResolver().unregisterContentObserver(
						this.smsObserver);
			}
			this.smsObserver = new SmsCodeObserver(this.context, new Handler(),
					str, localSmsAuthCallback);
			this.context.getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, this.smsObserver);
			SmsAuthTimeoutTask localSmsAuthTimeoutTask = new SmsAuthTimeoutTask(
					this);
			// Drop any earlier timeout so that only the newest 30-minute window can end listening.
			if (this.timer != null) {
				this.timer.cancel();
				this.timer.purge();
			}
			this.timer = new Timer();
			// stop listening after 30 minutes
			this.timer.schedule(localSmsAuthTimeoutTask, 1800000L);
		}
	}

	/**
	 * Both fields are nulled, so a second call does nothing. That call may come from the timeout
	 * or from a received code.
	 */
	public final void stopListening() {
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
