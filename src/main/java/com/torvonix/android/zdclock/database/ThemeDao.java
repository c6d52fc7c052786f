/*
 * Types GenericDao to Download and declares no methods of its own.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.Download;

public interface ThemeDao extends GenericDao<Download> {

}
