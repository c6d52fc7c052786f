/*
 * Contract for user accounts: login state, saving and listing users, registering by email or
 * phone, logging in, and phone, email and password recovery. Registration and login return a
 * UserInfo and signal failure with AccountException. Code checks, phone binding and resets report
 * an int code instead, and requestSmsCode returns a string. saveUserInfo returns nothing and
 * delivers its code through AccountCallback.
 */
package com.torvonix.android.zdclock.logic;

import android.graphics.Bitmap;

import com.torvonix.android.zdclock.logic.impl.error.AccountException;
import com.torvonix.android.zdclock.model.UserInfo;

import java.util.List;

public interface RecordManager {

    boolean isLoggedIn(UserInfo userInfo);

    void save(UserInfo userInfo);

    boolean isSyncing();


    List<String> listNames();

    interface AccountCallback {
        void onResult(int code);
    }

    public UserInfo registerByPhone(String phone, String password, int countryCode, String authCode) throws AccountException;

    public UserInfo register(String email, String password) throws AccountException;

    public UserInfo login(String name, String password) throws AccountException;

    public String requestSmsCode(String phone, int countryCode, int type) throws AccountException;

    /**
     * The flags say whether the avatar and the other fields changed; the outcome arrives through
     * the callback.
     */
    public void saveUserInfo(UserInfo info, boolean clearAlarm, boolean addAlarm, AccountCallback callback);

    public UserInfo current();

    public UserInfo next();

    public void remove(UserInfo info);

    public void refresh();

    public Bitmap getBitmap();

    public int verifyAuthCode(String phone, int countryCode, String authCode);

    public int bindPhone(String phone, int countryCode, String authCode);

    public int sendResetEmail(String email);

    public int resetPassword(String phone, String newPassword, int countryCode, String authCode);

    public void clearAll();

}
