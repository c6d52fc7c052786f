/*
 * Routes clicks on the birthday detail screen to actions by view id: closing the screen, opening
 * the action popup, opening AppActivity on a constellation or zodiac page, sending an SMS or
 * dialing the contact's number, and deleting or editing the event. Every branch except the popup
 * container logs its action name through logDetailAction. The delete, edit and container branches
 * dismiss actionPopup, so they rely on the popup having been built by an earlier tap on the
 * title's right button.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.HoroscopeLoader;

final class BirthdayDetailClickListener implements View.OnClickListener {
	final BirthdayEventDetailActivity activity;

	BirthdayDetailClickListener(
			BirthdayEventDetailActivity eventDetailActivity) {
		activity = eventDetailActivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarBackBtn:
			activity.finish();
			BirthdayEventDetailActivity.logDetailAction("返回");
			break;
		case R.id.title_right_btn:
			BirthdayEventDetailActivity.showActionPopup(activity, v);
			BirthdayEventDetailActivity.logDetailAction("更多");
			break;
		case R.id.constellation_click_view:
			BirthdayEventDetailActivity.logDetailAction("星座");
			// Uses launch_app 2 and passes a constellation index computed from birthDate. Both
			// AppActivity launches set ForceStartZDCalendarActivity to false.
			Intent intent2 = new Intent(activity,
					AppActivity.class);
			intent2.putExtra("launch_app", 2);
			int constellation = HoroscopeLoader
					.getConstellationIndex(activity.birthDate);
			intent2.putExtra("ConstellationIndex", constellation);
			intent2.putExtra("ForceStartZDCalendarActivity", false);
			activity.startActivity(intent2);
			break;
		case R.id.zodiac:
			BirthdayEventDetailActivity.logDetailAction("生肖");
			// Uses launch_app 5 and passes the raw birth date with the event's lunar flag instead
			// of a precomputed index.
			intent2 = new Intent(activity,
					AppActivity.class);
			intent2.putExtra("launch_app", 5);
			intent2.putExtra("date", activity.birthDate);
			intent2.putExtra("IsLunar", activity.event.lunar);
			intent2.putExtra("ForceStartZDCalendarActivity", false);
			activity.startActivity(intent2);
			break;
		case R.id.sms:
			BirthdayEventDetailActivity.logDetailAction("短信祝福");
			// The SMS and dial helpers get the application context rather than the activity. The
			// SMS body is an empty string.
			CalendarUtils.sendSms(activity.getApplicationContext(),
									BirthdayEventDetailActivity.getPhoneNumberText(activity),
									"");
			break;
		case R.id.phone:
			BirthdayEventDetailActivity.logDetailAction("电话祝福");
			CalendarUtils.dialNumber(activity.getApplicationContext(),
									BirthdayEventDetailActivity.getPhoneNumberText(activity));
			break;
		case R.id.delete:
			// confirmDelete is called while the popup is still showing, and the popup is dismissed
			// only afterwards.
			BirthdayEventDetailActivity.confirmDelete(activity);
			activity.actionPopup.dismiss();
			BirthdayEventDetailActivity.logDetailAction("删除");
			break;
		case R.id.edit:
			BirthdayEventDetailActivity.editEvent(activity);
			activity.actionPopup.dismiss();
			BirthdayEventDetailActivity.logDetailAction("编辑");
			break;
		case R.id.pop_container:
			// Tapping the popup's own container only closes it, with no log entry.
			activity.actionPopup.dismiss();
			break;
		}
	}
}
