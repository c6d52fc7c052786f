/*
 * Requests an SMS verification code for a phone number in the background and reports the outcome
 * to a RegisterCallback on the UI thread. sendRequest stores the returned token and sets errorCode
 * to 200, or records the AccountException's code. onPostExecute maps known codes to a toast and
 * calls onSuccess with the token, or onFailure. If the task is cancelled, onCancel is called
 * instead.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AccountException;

public final class PhoneRegisterTask extends AsyncTask<Void, String, Void> {

    public static interface RegisterCallback {
        void onSuccess(String requestToken);
        void onFailure();
        void onCancel();
    }

    private Context context;
    private int type;
    private int countryCode;
    private String phone;
    private String token;
    private RegisterCallback callback;
    /**
     * -1 is reported as a network error; it stays -1 only if no later step sets errorCode.
     */
    private int errorCode = -1;

    public PhoneRegisterTask(Context context, RegisterCallback callback, int type, int countryCode, String phone) {
        this.context = context;
        this.callback = callback;
        this.type = type;
        this.countryCode = countryCode;
        this.phone = phone;
    }

    private Void sendRequest() {
        long startTime = System.currentTimeMillis();
        try {
            // type and countryCode are passed unchanged to the account service.
            token = LogicFactory.getAccountService(context).requestSmsCode(phone, countryCode, type);
            errorCode = 200;
        } catch (AccountException e) {
            errorCode = e.getErrorCode();
        }
        // ensureMinDelay is applied after both success and failure, measured from before the
        // request.
        DateTimeUtils.ensureMinDelay(startTime);
        return null;
    }

    protected final Void doInBackground(Void... args) {
        return sendRequest();
    }
    
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        
        // A cancelled AsyncTask skips onPostExecute, so each run gets either onCancel or one of
        // the result callbacks.
        callback.onCancel();
    }

    @Override
    protected final void onPostExecute(Void result) {
        if (errorCode == 200) {// 成功
            callback.onSuccess(token);
        } else {
            // A code outside the switch leaves res at 0. For example, 500 shows no toast, but
            // onFailure still runs.
            int res = 0;
            switch (errorCode) {
                case -1 :
                    res = R.string.network_error_and_try_again;
                    break;
                case 633 :// 手机号错误，格式有误
                    res = R.string.phone_format_error;
                    break;
                case 613 :// 已经被注册过了
                    res = R.string.phone_registered;
                    break;
                case 630 :// 发送频率过快
                    res = R.string.request_frequently;
                    break;
                case 632 :
                    res = R.string.service_request_fail;
                    break;
                case 634 :
                    res = R.string.invalid_phone;
                    break;
                case 612 :
                    res = R.string.phone_unregistered;
                    break;
            }
            if (res != 0) {
                ViewUtils.showToast(context, res);
            }
            callback.onFailure();
        }
    }
}
