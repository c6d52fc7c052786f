/*
 * Checks an entered auth code in the background for AuthCodeActivity, using the activity's country
 * code and phone with the first task parameter, and returns the status code. On the UI thread it
 * hides the loading view; 200 calls onVerifySuccess and a few known codes show a toast.
 */
package com.torvonix.android.zdcalendar.user;

import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class VerifyCodeTask extends AsyncTask {
    final AuthCodeActivity activity;

    VerifyCodeTask(AuthCodeActivity activity) {
        this.activity = activity;
    }

    private Integer verifyCode(String... paramVarArgs) {

        long startTime = System.currentTimeMillis();
        int errorCode = activity.logic.verifyAuthCode(activity.countryCode, activity.phone, paramVarArgs[0]);

        DateTimeUtils.ensureMinDelay(startTime);
        return errorCode;
    }

    @Override
    protected final Object doInBackground(Object... paramVarArgs) {
        return verifyCode((String[]) paramVarArgs);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        activity.hideLoading();
    }

    @Override
    protected final void onPostExecute(Object o) {
        Integer errorCode = (Integer) o;

        activity.hideLoading();
        // Codes not listed fall through silently: the loading view is hidden but nothing else
        // happens.
        switch (errorCode) {
            case 200:
                AuthCodeActivity.onVerifySuccess(activity);
                break;
            case 629:
                ViewUtils.showToast(activity, R.string.auth_code_invalid_and_reapply);
                break;
            case 633:
                ViewUtils.showToast(activity, R.string.phone_format_error);
                // Only 633 also finishes the activity; the other failures leave the user on the
                // screen.
                activity.finish();
                break;
            case 630:
                ViewUtils.showToast(activity, R.string.request_frequently);
                break;
            case -1:
                ViewUtils.showToast(activity, R.string.network_error_and_try_again);
                break;
        }
    }
}
