/*
 * Keeps the user's name and birthday in AppPreferences and posts them to a server form endpoint on
 * a background AsyncTask until one post succeeds. setUserInfo clears the upload-success flag when
 * both values are non-empty and either differs from the stored one. uploadBirthday starts a task
 * only while that flag is false. The task reads the values back from preferences rather than
 * taking them from its caller, and sets the flag on the main thread after a non-null response.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.torvonix.android.zdclock.logic.BirthdayLogic;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.common.screen.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public final class BirthdayLogicImpl implements BirthdayLogic {

    private static BirthdayLogicImpl instance = null;

    private Context context;
    private AppPreferences prefs;

    private BirthdayLogicImpl(Context context) {
        this.context = context.getApplicationContext();
        prefs = AppPreferences.getInstance(this.context);
    }

    /**
     * Lazily creates one instance from the application context; later calls return it and ignore
     * their context argument.
     */
    public static BirthdayLogicImpl getInstance(Context context) {
        if (null == instance) {
            instance = new BirthdayLogicImpl(context);
        }
        return instance;
    }

    @Override
    public String getUserName() {
        // The name is read from the same preference slot that setUserInfo writes with
        // setUserInfoPhone.
        return prefs.getUserPhone();
    }

    @Override
    public void setUserInfo(String name, String birthday) {
        // The flag is cleared only when both values are non-empty and at least one differs from
        // the stored value. For example, a new birthday with an empty name leaves the flag as it
        // is, even though the next block still saves that birthday.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(birthday)
                && (!name.equals(prefs.getUserPhone())
                        || !birthday.equals(prefs.getUserBirthday()))) {
            prefs.setUserInfoUploadSuccess(false);
        }

        if (!TextUtils.isEmpty(name)) {
            prefs.setUserInfoPhone(name);
        }

        if (!TextUtils.isEmpty(birthday)) {
            prefs.setUserInfoBirthday(birthday);
        }
    }

    @Override
    public String getBirthday() {
        return prefs.getUserBirthday();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void uploadBirthday() {
        if (!prefs.isUserInfoUploadSuccess()) {
            BirthdayUploadTask task = new BirthdayUploadTask();
            // On API 11 and later the task goes to the shared thread pool instead of the default
            // serial executor; earlier releases run it with plain execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    private final class BirthdayUploadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            String name = prefs.getUserPhone();
            String birthday = prefs.getUserBirthday();

            Map<String, String> map = new HashMap<String, String>();
            map.put("me", name);
            map.put("birthday", birthday);

            String response = HttpUtils.postForm(
                    "https://contact.example/me/birthday", map);

            // Any non-null response counts as success; its content is not checked.
            if (response != null) {
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. A failed post leaves the flag false, so the next
            // uploadBirthday call starts another task.
            if (result) {
                prefs.setUserInfoUploadSuccess(true);
            }
        }

    }

}
