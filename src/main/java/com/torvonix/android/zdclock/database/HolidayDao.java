package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.AdPlacement;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.List;

/**
 * Stores AdPlacement rows, but the finders return CardInfo. DaoFactory binds it to
 * PersonAdvertTable.
 */
public interface HolidayDao extends GenericDao<AdPlacement> {

    /**
     * Takes four positional ints before the string. A swapped argument still compiles, so keep the
     * order exactly.
     */
    boolean insertHoliday(int posId, int appId, int imgType, int sourceType, String tid);

    List<CardInfo> findHolidays(int posId, int appId, int imgType, int sourceType, String tid);

    List<CardInfo> findHolidaysByRange(int posId, int appId, int imgType, int sourceType, String tid);

    boolean saveHoliday(AdPlacement holiday);

}
