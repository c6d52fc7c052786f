/*
 * Runs account registration off the main thread for AuthCodeActivity and reports the outcome on
 * the UI thread. The background step calls the activity's logic with the first parameter and the
 * activity's password, keeps the AccountInfo in a field, and returns a status code where 200 means
 * success. onPostExecute then hides the loading view and either hands the result to the activity
 * or shows a toast chosen by the code.
 */
package com.torvonix.android.zdcalendar.user;

import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.impl.exception.LogicException;
import com.torvonix.android.zdclock.model.AccountInfo;

final class RegisterTask extends AsyncTask {
    final AuthCodeActivity activity;
    private AccountInfo result;

    RegisterTask(AuthCodeActivity activity) {
        this.activity = activity;
    }

    private Integer register(String... paramVarArgs) {

        long startTime = System.currentTimeMillis();
        // 200 survives only if register returns without throwing; a LogicException replaces it
        // with its own error code and leaves result unset.
        int errorCode = 200;
        try {
            result = activity.logic.register(paramVarArgs[0], activity.password);
        } catch (LogicException e) {
            errorCode = e.getErrorCode();
        }

        // Called on both the success and failure paths, with the time taken just before the
        // request.
        DateTimeUtils.ensureMinDelay(startTime);
        return errorCode;
    }

    @Override
    protected final Object doInBackground(Object... paramVarArgs) {
        return register((String[]) paramVarArgs);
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

        if (errorCode == 200) {
            AuthCodeActivity.onRegisterSuccess(activity, result);
        } else {
            activity.onRequestFailed();
            // Error codes not listed here get no toast, only the onRequestFailed call above.
            switch (errorCode) {
                case -3:
                    ViewUtils.showToast(activity, R.string.input_correct_pwd);
                    break;
                case -2:
                    ViewUtils.showToast(activity, R.string.input_correct_email);
                    break;
                case -1:
                    ViewUtils.showToast(activity, R.string.network_fail);
                    break;
                case 611:
                    ViewUtils.showToast(activity, R.string.account_pwd_error);
                    break;
                case 613:
                    ViewUtils.showToast(activity, R.string.email_registed);
                    break;
            }
        }
    }
}
