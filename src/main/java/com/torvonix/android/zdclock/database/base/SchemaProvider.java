/*
 * Supplies the database file name and the ordered table classes that DbHelper creates.
 */
package com.torvonix.android.zdclock.database.base;

import java.util.List;

public interface SchemaProvider {

    String getDbName();

    List<Class<? extends DbHelper.TableLifecycle>> getTableClasses();

}
