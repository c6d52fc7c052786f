/*
 * Passes phone-input results to EnterPhoneActivity: every outcome hides the loading indicator, and
 * only success goes on to open the auth-code screen with the entered phone.
 */
package com.torvonix.android.zdcalendar.user;

final class EnterPhoneCallback implements PhoneInputListener {

    final EnterPhoneActivity activity;

    EnterPhoneCallback(EnterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        activity.hideLoading();
    }

    @Override
    public final void onSuccess(String phone) {
        activity.hideLoading();
        activity.startAuthCodeActivity(phone);
    }

    @Override
    public final void onCancelled() {
        activity.hideLoading();
    }
}
