/*
 * Queries the lunarcalendar_stat table of the almanac database by date. Each query returns a
 * cursor already placed on its first row, or null when no row matches. Column dt is compared as
 * text, so callers must pass dates in the same string form the table stores. open() must have run
 * before either query.
 */
package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

public final class AlmanacStatDatabase extends AlmanacDatabase {
    public AlmanacStatDatabase(Context context) {
        super(context);
    }

    /**
     * 根据日期查询数据
     *
     * @param date
     * @return
     */
    public final Cursor queryByDate(String date) {
        // The template's placeholders are filled in order with the table name, the column name and
        // the date.
        String query = CalendarUtils.fillTemplate(
                "select * from {0} where {1} ='{2}'",
                "lunarcalendar_stat", "dt", date);
        Cursor cursor = this.database.rawQuery(query, null);

        // 如果查询结果为空返回null
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }

        return cursor;
    }

    /**
     * 根据日期范围查询数据
     *
     * @param date_start
     * @param date_end
     * @param field
     * @param value
     * @return
     */
    public final Cursor queryByDateRange(String date_start, String date_end, String field, long value) {
        // Selects rows with dt between the two bounds, both included, whose field shares at least
        // one bit with value, ordered by dt; for example, value 6 matches a field of 2, 4 or 7 but
        // not 1 or 8.
        String query = CalendarUtils.fillTemplate(
                "select * from {0} where {1} >='{2}' and {3}<='{4}' and {5}&{6}>0 order by {7} ",
                "lunarcalendar_stat", "dt", date_start, "dt", date_end, field, String.valueOf(value), "dt");

        Cursor cursor = this.database.rawQuery(query, null);

        // 如果查询结果为空返回null
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }

        return cursor;
    }
}
