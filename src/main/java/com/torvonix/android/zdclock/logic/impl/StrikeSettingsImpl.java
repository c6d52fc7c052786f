/*
 * Lazily creates one Marker implementation that holds the application context and a user DAO from
 * DaoFactory, and declares no methods of its own.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.database.DaoFactory;

public final class StrikeSettingsImpl implements com.torvonix.android.zdclock.logic.Marker {

    private static com.torvonix.android.zdclock.logic.Marker instance = null;

    static com.torvonix.android.zdclock.logic.Marker getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the long-lived static instance from holding a
            // shorter-lived context.
            instance = new StrikeSettingsImpl(context.getApplicationContext());
        }
        return instance;
    }


    private com.torvonix.android.zdclock.database.UserDao settingsDao;
    private Context context;

    private StrikeSettingsImpl(Context context) {
        this.context = context;
        settingsDao = DaoFactory.getUserDao(context);
    }
    
}
