/*
 * Screen shown after a phone registration succeeds. It puts the device's contact count into a tip,
 * sends clicks from the OK, back, contacts, Renren and Facebook views to one shared listener, and
 * starts a user-info reupload. Back navigation opens UserCentreActivity and passes on the
 * IsFromNotify flag. Static helpers used by the import actions look up local calendars by uid
 * prefix; Facebook calendars whose token has expired are left out and their status is set to
 * false. A Flurry session runs from onStart to onStop, and EventLogger is told of each resume and
 * pause.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.dialog.BirthdayImportFragment;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ContactsUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneRegisterSuccessActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_register_success_layout);
		((TextView)findViewById(R.id.topbarTitle)).setText(R.string.register_success);
		
		// The count is formatted into the import_contact_tip string, so the tip shows how many
		// contacts an import could cover.
		int contactCount = ContactsUtils.getContactCount(this);
		((TextView)findViewById(R.id.import_contact_tip)).setText(getString(R.string.import_contact_tip, contactCount));
		
		// One listener instance handles all five views, so which action runs depends on the
		// clicked view inside that listener.
		PhoneRegisterSuccessClickListener listener = new PhoneRegisterSuccessClickListener(this);
		findViewById(R.id.ok).setOnClickListener(listener);
		findViewById(R.id.topbarBackBtn).setOnClickListener(listener);
		findViewById(R.id.contact_layout).setOnClickListener(listener);
		findViewById(R.id.renren_layout).setOnClickListener(listener);
		findViewById(R.id.facebook_layout).setOnClickListener(listener);
		
		CalendarUtils.startUserInfoReupload(getApplicationContext());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed and sent to the user centre instead of the default finish; every other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToUserCentre();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	final void returnToUserCentre() {
		Intent intent = new Intent();
		intent.setClass(this, UserCentreActivity.class);
		// The flag is read from the current intent and defaults to false when absent, so the user
		// centre learns whether this flow began from a notification.
		intent.putExtra("IsFromNotify", getIntent().getBooleanExtra("IsFromNotify", false));
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes returnToUserCentre read IsFromNotify from the latest
		// launch rather than the first one.
		setIntent(intent);
	}
	
	final List<ZCalendar> getCalendarsByPrefix(String prefix) {
		CalendarStore dao = DataProviders.getCalendarStore(getApplicationContext());
		List<ZCalendar> calendarList = dao.getLocal();
		
		List<ZCalendar> results = new ArrayList<ZCalendar>();
		for (ZCalendar cal : calendarList) {
			// A calendar with a "com.renren" prefix is kept as is. Any other prefix keeps only
			// uids that also start with "com.facebook" and have an unexpired token.
			if (cal.uid.startsWith(prefix)) {
				if (prefix.equals("com.renren")) {
					results.add(cal);
				} else if (cal.uid.startsWith("com.facebook")) {
					// expires_time 以秒为单位
					long expires_time = cal.getThirdParty().getObject(cal.uid).getLong("expires_time") * 1000L;
					// The stored expiry is in seconds and is scaled to milliseconds before the
					// comparison; for example, 5 becomes 5000 ms, which has already passed.
					if (expires_time > System.currentTimeMillis()) {
						// token没有到期
						results.add(cal);
					} else {
						// token到期了，修改status
						dao.updateStatus(cal, false);
					}
				}
			} 
		}
		return results;
	}

	static void showCalendarDialog(PhoneRegisterSuccessActivity activity, ZCalendar calendar) {
		BirthdayImportFragment.startFriendList(activity, calendar, 3, false);
	}

	// 按ID取出日历并导入
	static ZCalendar loadPresetCalendar(PhoneRegisterSuccessActivity activity) {
		Context context = activity.getApplicationContext();
		ZCalendar calendar = DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c04");
		CalendarHelper.bindThirdPlatformUid(context, calendar, 3, null);
		return calendar;
	}

	static void showFacebookDialog(PhoneRegisterSuccessActivity activity, ZCalendar calendar) {
		// The calendar list comes from getCalendarsByPrefix, so it holds only Facebook calendars
		// whose token is still valid.
		BirthdayImportFragment.importFromFacebook(activity, calendar, activity.getCalendarsByPrefix("com.facebook"), false);
	}

	static void onRenrenSelected(PhoneRegisterSuccessActivity activity) {
		activity.getCalendarsByPrefix("com.renren");
		BirthdayImportFragment.clearState();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryReporter.initFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryReporter.endFlurrySession(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.onResume(this);
	}
}
