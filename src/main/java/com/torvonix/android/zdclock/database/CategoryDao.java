package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.clock.Category;

/**
 * Has only the GenericDao methods. DaoFactory binds it to LiveCollectionInfoTable.
 */
public interface CategoryDao extends GenericDao<Category> {

}
