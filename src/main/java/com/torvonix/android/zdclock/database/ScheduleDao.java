/*
 * Declares AlarmRecord storage: GenericDao reads, one insert, and a lookup by name and int type.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.weather.AlarmRecord;

public interface ScheduleDao extends GenericDao<AlarmRecord> {
    AlarmRecord findByNameAndType(String name, int type);

    boolean insertSchedule(AlarmRecord alarmRecord);
}
