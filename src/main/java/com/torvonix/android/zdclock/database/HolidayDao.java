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
     * Takes five positional ints before the string. A swapped argument still compiles, so keep the
     * order exactly.
     */
    boolean insertHoliday(int OneOfSixWeekDay, int beforeStartTime, int afterStartTime, int cardType, String json);

    List<CardInfo> findHolidays(int OneOfSixWeekDay, int beforeStartTime, int afterStartTime, int lastRemind, String str);

    List<CardInfo> findHolidaysByRange(int startTime, int locationX, int locationY, int cardType, String str);

    boolean saveHoliday(AdPlacement holiday);

}
