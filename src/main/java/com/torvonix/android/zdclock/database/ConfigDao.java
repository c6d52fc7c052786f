/*
 * Declares storage of UsageStats records, adding one save operation to GenericDao.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.UsageStats;

public interface ConfigDao extends GenericDao<UsageStats> {

    boolean saveConfig(UsageStats config);

}
