/*
 * Maps one row of the "calendars" table to a ZCalendar for CalendarStore's queries, finding each
 * column by name so the projection order does not matter.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class CalendarTableImpl extends BaseDao {
    final CalendarStore owner;
    
    /**
     * tag goes to BaseDao; CalendarStore passes the table name "calendars".
     */
    CalendarTableImpl(CalendarStore store, Context context, String tag) {
        super(context, tag);
        owner = store;
    }

    /**
     * The index argument is not used, and the cursor's current row is read. Flags count as true
     * only when stored as exactly 1, as toValues writes them. The two JSON columns go through
     * their setters, and each call ends with the onCalendarRead hook.
     */
    @Override
    public final Object readRow(Cursor cursor, int index) {
        ZCalendar zCalendar = new ZCalendar();
        zCalendar.id = cursor.getLong(cursor.getColumnIndex("calendar_id"));
        zCalendar.uid = cursor.getString(cursor.getColumnIndex("calendar_uid"));
        zCalendar.status = cursor.getInt(cursor.getColumnIndex("calendar_status"));
        zCalendar.order = cursor.getLong(cursor.getColumnIndex("calendar_order"));
        zCalendar.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        zCalendar.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        zCalendar.color = cursor.getInt(cursor.getColumnIndex("calendar_color"));
        zCalendar.showLunar = (cursor.getInt(cursor.getColumnIndex("show_lunar")) == 1);
        zCalendar.showFestival = (cursor.getInt(cursor.getColumnIndex("show_festival")) == 1);
        zCalendar.showWorkday = (cursor.getInt(cursor.getColumnIndex("show_workday")) == 1);
        zCalendar.type = cursor.getInt(cursor.getColumnIndex("calendar_type"));
        zCalendar.category = cursor.getInt(cursor.getColumnIndex("calendar_category"));
        zCalendar.name = cursor.getString(cursor.getColumnIndex("calendar_name"));
        zCalendar.origin = cursor.getString(cursor.getColumnIndex("calendar_origin"));
        zCalendar.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
        zCalendar.backgroundUrl = cursor.getString(cursor.getColumnIndex("bg_url"));
        zCalendar.description = cursor.getString(cursor.getColumnIndex("calendar_description"));
        zCalendar.setSettingJson(cursor.getString(cursor.getColumnIndex("calendar_setting")));
        zCalendar.setThirdPartyJson(cursor.getString(cursor.getColumnIndex("third_party_calendars")));
        zCalendar.serverId = cursor.getLong(cursor.getColumnIndex("server_id"));
        CalendarStore.onCalendarRead();
        return zCalendar;
    }
}
