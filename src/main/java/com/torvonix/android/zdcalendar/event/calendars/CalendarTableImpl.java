package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

/**
 * BaseDao for the "calendars" table that turns one row into a ZCalendar.
 */
final class CalendarTableImpl extends BaseDao {
    final CalendarStore owner;
    
    CalendarTableImpl(CalendarStore cs, Context context, String tag) {
        super(context, tag);
        owner = cs;
    }

    /**
     * Columns are found by name, so projection order does not matter, but every named column must
     * be present. getColumnIndex returns -1 for a missing column. The int argument is not used.
     */
    @Override
    public final Object readRow(Cursor paramCursor, int i) {
        ZCalendar zCalendar = new ZCalendar();
        zCalendar.id = paramCursor.getLong(paramCursor.getColumnIndex("calendar_id"));
        zCalendar.uid = paramCursor.getString(paramCursor.getColumnIndex("calendar_uid"));
        zCalendar.status = paramCursor.getInt(paramCursor.getColumnIndex("calendar_status"));
        zCalendar.order = paramCursor.getLong(paramCursor.getColumnIndex("calendar_order"));
        zCalendar.updateTime = paramCursor.getLong(paramCursor.getColumnIndex("update_time"));
        zCalendar.createTime = paramCursor.getLong(paramCursor.getColumnIndex("create_time"));
        zCalendar.color = paramCursor.getInt(paramCursor.getColumnIndex("calendar_color"));
        // Only the value 1 reads as true, which mirrors the 1/0 written by toValues.
        zCalendar.showLunar = (paramCursor.getInt(paramCursor.getColumnIndex("show_lunar")) == 1);
        zCalendar.showFestival = (paramCursor.getInt(paramCursor.getColumnIndex("show_festival")) == 1);
        zCalendar.showWorkday = (paramCursor.getInt(paramCursor.getColumnIndex("show_workday")) == 1);
        zCalendar.type = paramCursor.getInt(paramCursor.getColumnIndex("calendar_type"));
        zCalendar.category = paramCursor.getInt(paramCursor.getColumnIndex("calendar_category"));
        zCalendar.name = paramCursor.getString(paramCursor.getColumnIndex("calendar_name"));
        zCalendar.origin = paramCursor.getString(paramCursor.getColumnIndex("calendar_origin"));
        zCalendar.iconUrl = paramCursor.getString(paramCursor.getColumnIndex("icon_url"));
        zCalendar.backgroundUrl = paramCursor.getString(paramCursor.getColumnIndex("bg_url"));
        zCalendar.description = paramCursor.getString(paramCursor.getColumnIndex("calendar_description"));
        // Setting and third-party JSON go through the model's setters. This is the reverse of
        // getSettingJson and getThirdPartyJson in toValues.
        zCalendar.setSettingJson(paramCursor.getString(paramCursor.getColumnIndex("calendar_setting")));
        zCalendar.setThirdPartyJson(paramCursor.getString(paramCursor.getColumnIndex("third_party_calendars")));
        zCalendar.serverId = paramCursor.getLong(paramCursor.getColumnIndex("server_id"));
        CalendarStore.onCalendarRead();
        return zCalendar;
    }
}
