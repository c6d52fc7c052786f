/*
 * Declares Strike storage: insert and update returning flags, a current-record lookup, and lookups
 * by a token string with or without an int type.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.Strike;

public interface UserDao extends GenericDao<Strike> {
    boolean insertUser(final Strike user);

    boolean updateUser(final Strike entity);

    Strike getCurrentUser();

    Strike findUserByNameAndType(final String token, final int type);

    Strike findUserByName(final String token);

}
