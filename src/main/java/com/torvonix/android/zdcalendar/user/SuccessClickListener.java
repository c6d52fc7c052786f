/*
 * Routes clicks on the phone-registration success screen: the back button and OK both leave the
 * screen, while each share row sends the same text from getShareContent to contacts, Renren or
 * Facebook.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class SuccessClickListener implements View.OnClickListener {

    final PhoneRegisterSuccessActivity activity;

    SuccessClickListener(PhoneRegisterSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Views with any other id are ignored.
        switch (view.getId()) {
            case R.id.topbarBackBtn:
            case R.id.ok:
                activity.goBack();
                break;
            case R.id.contact_layout:
                PhoneRegisterSuccessActivity.shareToContacts(activity, PhoneRegisterSuccessActivity.getShareContent(activity));
                break;
            case R.id.renren_layout:
                PhoneRegisterSuccessActivity.shareToRenren(activity, PhoneRegisterSuccessActivity.getShareContent(activity));
                break;
            case R.id.facebook_layout:
                PhoneRegisterSuccessActivity.shareToFacebook(activity, PhoneRegisterSuccessActivity.getShareContent(activity));
                break;
        }
    }
}
