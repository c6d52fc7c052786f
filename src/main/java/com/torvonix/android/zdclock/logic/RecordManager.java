package com.torvonix.android.zdclock.logic;

import android.graphics.Bitmap;

import com.torvonix.android.zdclock.logic.impl.error.AccountException;
import com.torvonix.android.zdclock.model.UserInfo;

import java.util.List;

/**
 * Stores user records and switches the current user.
 */
public interface RecordManager {
    interface AccountCallback {
        void onResult(int code);
    }

    /** Sends the password reset mail; returns the server code. */
    public int countByName(String email);

    /** Logs in by name and password. */
    public UserInfo findByName(String name, String password) throws AccountException;

    /** Requests an SMS code for the phone. */
    public String getLabel(String phone, int countryCode, int type) throws AccountException;

    /** Checks the SMS code of the phone. */
    public int countByKey(String phone, int countryCode, String label);

    /** Registers or logs in by phone. */
    public UserInfo findByKey(String phone, String password, int countryCode, String label) throws AccountException;

    /** Resets the password of a phone account. */
    public int deleteByName(String phone, String newpassword, int countryCode, String label);

    /** Binds a phone to the account. */
    public int deleteByKey(String phone, int countryCode, String label);

    public UserInfo current();

    public List<String> listNames();

    public Bitmap getBitmap();

    public void save(UserInfo userInfo);

    public void remove(UserInfo userInfo);

    /** Logs out. */
    public void clearAll();

    public boolean isSyncing();

    public boolean isSameSession(UserInfo userInfo);

    public UserInfo registerByEmail(String email, String password) throws AccountException;

    public void modifyUserInfo(UserInfo userInfo, boolean isImgModified, boolean isInfoModified, AccountCallback callback);

    public void refresh();

    public UserInfo getUserInfoFromConfig();
}
