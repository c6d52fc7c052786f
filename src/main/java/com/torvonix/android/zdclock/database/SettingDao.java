/*
 * Declares Ringtone2 storage with a no-argument lookup and a lookup by int id.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.Ringtone2;

public interface SettingDao extends GenericDao<Ringtone2> {

    public Ringtone2 getSetting();

    public Ringtone2 getSettingById(final int id);

}
