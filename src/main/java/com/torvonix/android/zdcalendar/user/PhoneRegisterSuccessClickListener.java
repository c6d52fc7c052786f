package com.torvonix.android.zdcalendar.user;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class PhoneRegisterSuccessClickListener implements
		View.OnClickListener {
	final PhoneRegisterSuccessActivity activity;

	PhoneRegisterSuccessClickListener(
			PhoneRegisterSuccessActivity paramPhoneRegisterSuccessActivity) {
		this.activity = paramPhoneRegisterSuccessActivity;
	}

	/**
	 * Back and OK both return to the user centre. Renren falls out of the switch to shareToRenren,
	 * and its getShareMessage result is discarded.
	 */
	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		default:
			return;
		case R.id.topbarBackBtn:
		case R.id.ok:
			this.activity.returnToUserCentre();
			return;
		case R.id.contact_layout:
			activity.shareToContacts(this.activity
					.getShareMessage());
			return;
		case R.id.facebook_layout:
			activity.shareToFacebook(this.activity
					.getShareMessage());
			return;
		case R.id.renren_layout:
			activity.getShareMessage();
		}
		activity.shareToRenren();
	}
}
