/*
 * Types GenericDao to AdType and declares no methods of its own.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.clock.AdType;

public interface CategoryDao extends GenericDao<AdType> {

}
