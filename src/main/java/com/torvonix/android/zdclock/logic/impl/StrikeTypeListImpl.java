/*
 * Returns every row of the theme DAO as Download objects, through one lazily created instance
 * built from the application context.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.logic.ScheduleLogic;
import com.torvonix.android.zdclock.model.Download;

import java.util.List;

public final class StrikeTypeListImpl implements ScheduleLogic {

    private static com.torvonix.android.zdclock.logic.ScheduleLogic instance = null;

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    static com.torvonix.android.zdclock.logic.ScheduleLogic getInstance(Context context) {
        if (instance == null) {
            instance = new StrikeTypeListImpl(context.getApplicationContext());
        }
        return instance;
    }


    private com.torvonix.android.zdclock.database.ThemeDao typeDao;

    private StrikeTypeListImpl(Context context) {
        typeDao = DaoFactory.getThemeDao(context);
    }

    @Override
    public List<Download> getTypes() {
       // Returns whatever findAll gives, with no filtering or caching added here.
       return typeDao.findAll(); 
    }

}
