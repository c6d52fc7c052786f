/*
 * Receives the outcome of UserInfoTask: a cancellation, the account info on success, or the
 * failing code.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdclock.model.AccountInfo;

public interface UserInfoCallback {
    public void onCancelled();

    public void onSuccess(AccountInfo result);

    /**
     * 请求失败后的回调方法
     *
     * @param errorCode 错误码
     */
    public void onError(int errorCode);
}
