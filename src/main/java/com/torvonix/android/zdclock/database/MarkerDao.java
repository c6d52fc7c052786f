/*
 * Extends the raw GenericDao type, so findAll returns an untyped List.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;

public interface MarkerDao extends GenericDao {

}
