package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;

/**
 * Ends the logged-out user's session on the server and forgets what the last sync knew of it
 * (sync times, the server's event counts). Runs after the local account data has been cleared, so
 * the session comes from the screen's copy of the user.
 */
final class LogoutTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private final UserInfo userInfo;

    LogoutTask(UserInfoActivity activity) {
        context = activity.getApplicationContext();
        userInfo = activity.userInfo;
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        LogicFactory.getAccountService(context).remove(userInfo);
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.setLastSyncLocalTime(0);
        prefs.setLastSyncServerTime(0);
        GlobalPrefs.setServerEventsDistribution(context, null);
        return 0;
    }
}
