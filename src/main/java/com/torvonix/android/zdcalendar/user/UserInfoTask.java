/*
 * Logs in with the account, password and type in the background and hands the result to a
 * UserInfoCallback. performRequest stores the AccountInfo in a field and returns 200, or returns
 * the LogicException's code. onPostExecute passes the field on to onSuccess for 200 and the code
 * to onError otherwise. The callback may be null, in which case every notification is skipped.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.util.DateFormatUtil;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.exception.LogicException;

public final class UserInfoTask extends AsyncTask {
    private com.torvonix.android.zdclock.model.AccountInfo result;
    private Context context;
    private String account;
    private int type;
    private String pwd;
    private UserInfoCallback callback;

    public UserInfoTask(Context context, UserInfoCallback callback, String account, int type, String pwd) {
        this.context = context;
        this.callback = callback;
        this.account = account;
        this.type = type;
        this.pwd = pwd;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // params[0] is read, so execute needs at least one argument; it becomes the fourth
        // argument of login.
        return performRequest((String[]) params);
    }

    private Integer performRequest(String... params) {
        long st = System.currentTimeMillis();
        com.torvonix.android.zdclock.logic.AccountLogic accountLogic = LogicFactory
                .getAccountLogic(this.context);

        int code = 200;
        try {
            // The result field is set only when login returns normally; after an exception, it
            // keeps its earlier value.
            result = accountLogic.login(this.account, this.pwd, this.type,
                    params[0]);
        } catch (LogicException e) {
            code = e.getCode();
        }
        DateFormatUtil.logElapsedTime(st);
        return code;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (this.callback != null) {
            this.callback.onCancelled();
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;

        // E.g. code 611 calls onError(611), and the result field is not passed on.
        if (200 == code) {
            if (this.callback != null) {
                this.callback.onSuccess(this.result);
            }
        } else {
            if (this.callback != null) {
                this.callback.onError(code);
            }
        }
    }
}
