/*
 * Requests an SMS code for a phone number and country code in the background, then reports back
 * through a SendCodeCallback on the UI thread. sendCode keeps the returned string in result and
 * the outcome in errorCode: 200 on success, or the LogicException's code. onPostExecute reads
 * these fields rather than its argument. Known failure codes show a toast before onFailure is
 * called; success passes the stored string to onSuccess.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.DateFormatUtil;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.exception.LogicException;

public final class SendCodeTask extends AsyncTask {
    private Context context;
    private int type;
    private int countryCode;
    private String phone;
    private String result;
    /**
     * sendCode overwrites this with 200 or the exception's code before onPostExecute can read it.
     */
    private int errorCode = -1;
    private SendCodeCallback callback;

    public SendCodeTask(Context context, SendCodeCallback callback, int type, int countryCode, String phone) {
        this.context = context;
        this.callback = callback;
        this.type = type;
        this.countryCode = countryCode;
        this.phone = phone;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return sendCode();
    }

    /**
     * Returns null; the outcome is carried in the result and errorCode fields.
     */
    private Void sendCode() {
        long st = System.currentTimeMillis();
        try {
            result = LogicFactory.getAccountLogic(context).requestSmsCode(phone, countryCode, type);
            errorCode = 200;
        } catch (LogicException e) {
            errorCode = e.getCode();
        }

        DateFormatUtil.logElapsedTime(st);
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        // Notifies the callback with no toast; the callback is used without a null check, so it
        // must be set.
        callback.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // E.g. 630 shows request_frequently and then calls onFailure; unlisted codes show no toast
        // but still call onFailure.
        if (errorCode != 200) {
            switch (errorCode) {
            case -1:
                ViewUtils.showToast(context, R.string.network_error_and_try_again);
                break;
            case 633:
                ViewUtils.showToast(context, R.string.phone_format_error);
                break;
            case 634:
                ViewUtils.showToast(context, R.string.invalid_phone);
                break;
            case 613:
                ViewUtils.showToast(context, R.string.phone_registered);
                break;
            case 632:
                ViewUtils.showToast(context, R.string.service_request_fail);
                break;
            case 630:
                ViewUtils.showToast(context, R.string.request_frequently);
                break;
            case 612:
                ViewUtils.showToast(context, R.string.phone_unregistered);
            default:
                break;
            }
            callback.onFailure();
        } else {
            callback.onSuccess(this.result);
        }
    }
}
