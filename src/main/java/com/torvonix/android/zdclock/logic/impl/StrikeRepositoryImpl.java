/*
 * Looks up and stores Strike records through the user DAO. getStrike parses a session string into
 * a Strike and looks up the stored record by its path and type, falling back to the DAO's current
 * user. loadLocalStrikes scans the packages under '/zdclock/strikes/' and marks each one built-in.
 * It inserts new ones and updates known ones, matched by guid.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.logic.Marker;
import com.torvonix.android.zdclock.logic.StrikeRepository;
import com.torvonix.android.zdclock.model.Strike;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.List;

public final class StrikeRepositoryImpl implements StrikeRepository {

    private static com.torvonix.android.zdclock.logic.StrikeRepository instance = null;

    public static com.torvonix.android.zdclock.logic.StrikeRepository getInstance(Context context) {
        if (instance == null) {
            instance = new StrikeRepositoryImpl(context.getApplicationContext());
        }
        return instance;
    }

    private com.torvonix.android.zdclock.database.UserDao clockDao;
    private Marker alarmLogic;
    private Context context;

    private StrikeRepositoryImpl(Context context) {
        clockDao = DaoFactory.getUserDao(context);
        alarmLogic = StrikeSettingsImpl.getInstance(context);
        this.context = context;
    }

    @Override
    public Strike getStrike(String session) {
        Strike strike = Strike.parse(session);
        if (strike != null) {
            strike = clockDao.findUserByNameAndType(strike.getPath(), strike.getType());
        }
        // A null from parse or from the lookup gives getCurrentUser.
        return (strike == null) ? clockDao.getCurrentUser() : strike;
    }

    @Override
    public void loadLocalStrikes() {
        List<Strike> strikes = StrikePackageScanner.listStrikes("/zdclock/strikes/");
        if (strikes != null) {
            for (Strike strike : strikes) {
                // Matches by guid through findUserByName, whereas getStrike matches by path and
                // type.
                Strike prototype = clockDao.findUserByName(strike.getGuid());
                strike.setBuiltin(true);
                if (prototype == null) {
                    // A new package is inserted only if it has a non-empty name and a path.
                    if (strike != null && StringUtils.isNotEmpty(strike.getName()) && strike.getPath() != null) {
                        clockDao.insertUser(strike);
                    }
                } else {
                    // Keeps the stored update time, so a rescan does not replace it with the
                    // scanned value.
                    strike.setUpdateTime(prototype.getUpdateTime());
                    clockDao.updateUser(strike);
                }
            }
        }
    }
    
}
