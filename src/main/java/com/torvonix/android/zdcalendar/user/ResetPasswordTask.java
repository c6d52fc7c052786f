/*
 * Resets the password in the background, using the text typed in ResetPasswordActivity plus the
 * phone, country code and auth type held by the activity, then reacts to the returned code.
 * Loading is dismissed on both cancel and completion. Code 200 calls onResetSucceeded; codes 612
 * and 629 show a toast and finish the activity.
 */
package com.torvonix.android.zdcalendar.user;

import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

final class ResetPasswordTask extends AsyncTask {
    final ResetPasswordActivity activity;

    private ResetPasswordTask(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String password = activity.passwordInput.getText().toString();
        // resetPassword returns its int code directly rather than throwing, and the code is boxed
        // as the task result.
        int rs = LogicFactory.getAccountLogic(activity).resetPassword(activity.phone, password,
                activity.countryCode, activity.authType);
        return rs;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        activity.dismissLoading();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer) result;
        // Dismissed before the switch, so codes that are not listed still hide the loading
        // indicator.
        activity.dismissLoading();

        // -1, -3 and 633 only show a toast and keep the activity open. 612 (unregistered phone)
        // and 629 (invalid auth code) also close it.
        switch (resultCode) {
        case -1:
            ViewUtils.showToast(activity, R.string.network_error_and_try_again);
            break;
        case -3:
            ViewUtils.showToast(activity, R.string.input_correct_pwd);
            break;
        case 612:
            ViewUtils.showToast(activity, R.string.phone_unregistered);
            // 清空界面
            activity.finish();
            break;
        case 633:
            ViewUtils.showToast(activity, R.string.phone_format_error);
            break;
        case 200:
            activity.onResetSucceeded();
            break;
        case 629:
            ViewUtils.showToast(activity, R.string.auth_code_invalid_and_reapply);
            // 清空界面
            activity.finish();
            break;
        }
    }

    ResetPasswordTask(ResetPasswordActivity activity, byte b) {
        this(activity);
    }
}
