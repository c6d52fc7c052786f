/*
 * Registers a phone account with an SMS verification code in the background and reports to a
 * VerifyResultListener on the UI thread. The code arrives as the first execute argument.
 * verifyAuthCode calls registerByPhone with the stored phone, password and type, keeps the
 * returned account, and after a minimum delay returns 200 or the AccountException's code.
 * onPostExecute calls onSuccess with the account for 200 or onError with the code, cancellation
 * calls onCancel, and a null listener is skipped in every case.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AccountException;
import com.torvonix.android.zdclock.model.UserInfo;

public final class VerifyAuthCodeTask extends AsyncTask<String, Void, Integer> {
    /**
     * Set only by a successful registerByPhone call; onSuccess receives it from here.
     */
    private UserInfo account;
    private Context context;
    private VerifyResultListener listener;
    private String phone;
    private int type;
    private String password;

    public interface VerifyResultListener {
        void onCancel();
        void onError(int errorCode);
        void onSuccess(UserInfo account);
    }

    public VerifyAuthCodeTask(Context context, VerifyResultListener listener, String phone, int type, String password) {
        this.context = context;
        this.listener = listener;
        this.phone = phone;
        this.type = type;
        this.password = password;
    }

    private Integer verifyAuthCode(String... args) {
        long startTime = System.currentTimeMillis();
        // Stays 200 unless the registration throws. In that case account keeps its previous value.
        int errorCode = 200;

        RecordManager logic = LogicFactory.getAccountService(context);
        try {
            // args[0] is read without a check, so execute must be given at least one string; with
            // none, this throws ArrayIndexOutOfBoundsException.
            account = logic.registerByPhone(phone, password, type, args[0]);
        } catch (AccountException e) {
            errorCode = e.getErrorCode();
        }
        // The delay is measured from before the request and applies to both outcomes.
        DateTimeUtils.ensureMinDelay(startTime);
        return errorCode;
    }

    protected final Integer doInBackground(String... args) {
        return verifyAuthCode(args);
    }
    
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        
        if (listener != null) {
        	listener.onCancel();
        }
    }

    @Override
    protected final void onPostExecute(Integer errorCode) {
        // 200 is the only success value; any other code, such as 612, goes to onError unchanged.
        if (200 == errorCode) {
            if (listener != null) {
                listener.onSuccess(account);
            }
        } else {
            if (listener != null) {
                listener.onError(errorCode);
            }
        }
    }
}
