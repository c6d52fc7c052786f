package com.torvonix.android.zdcalendar.user;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class PhoneRegisterSuccessClickListener implements
		View.OnClickListener {
	final PhoneRegisterSuccessActivity activity;

	PhoneRegisterSuccessClickListener(
			PhoneRegisterSuccessActivity activity) {
		this.activity = activity;
	}

	/**
	 * Back and OK both return to the user centre. Renren falls out of the switch to onRenrenSelected,
	 * and its loadPresetCalendar result is discarded.
	 */
	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		case R.id.topbarBackBtn:
		case R.id.ok:
			this.activity.returnToUserCentre();
			return;
		case R.id.contact_layout:
			PhoneRegisterSuccessActivity.showCalendarDialog(activity,
					PhoneRegisterSuccessActivity.loadPresetCalendar(this.activity));
			return;
		case R.id.facebook_layout:
			PhoneRegisterSuccessActivity.showFacebookDialog(activity,
					PhoneRegisterSuccessActivity.loadPresetCalendar(this.activity));
			return;
		case R.id.renren_layout:
			PhoneRegisterSuccessActivity.loadPresetCalendar(this.activity);
		}
		PhoneRegisterSuccessActivity.onRenrenSelected(activity);
	}
}
