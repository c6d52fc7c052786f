/*
 * Converts alarm clocks to and from the JSON used by the sync exchange. parseClockFromJson starts
 * from ClockDefaults, attaches a CalendarEvent built from category fields and the nested
 * "calendar_data" object, turns the "extra" object into typed TextEntry attachments, and then
 * saves the clock through saveCalendarEvent. buildClocksJson goes the other way, writing each
 * clock as one array element; buildExtraJson and buildCalendarDataJson produce nested JSON strings
 * that match what the parser reads. TextEntry types 14, 15, 100 and 101 correspond to node_id,
 * parent_id, parent_node_name and parent_node_id in both directions.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.zdclock.e.defaults.ClockDefaults;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AlarmConflictException;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.CalendarEvent;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.schedule.AlarmStateException;
import com.torvonix.android.zdclock.schedule.AlarmValidationException;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.android.zdclock.validate.ClockDateUtils;
import com.torvonix.android.zdclock.validate.ClockJsonParser;
import com.torvonix.common.screen.DateUtils.InvalidDateException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Holds only static methods, so calls share no state.
 */
public final class ClockJsonCodec {

    /**
     * 把闹钟保存到数据库中，保存失败时返回 null 或重置其状态
     */
    private static Clock saveCalendarEvent(Context context, Clock clock) {
        // Saves through EventUpdater and returns null when a conflict, invalid date, delete
        // failure or invalid loop gap is raised, so mergeClocks drops that clock. For logic,
        // validation or state errors the clock is kept, and unless its type is 1003 it is reset to
        // repeatCount 1 and repeatEndTime 0.
        Clock result = clock;
        try {
            EventUpdater.save(context, result);
        } catch (AlarmConflictException | InvalidDateException | AlarmDeleteException ex) {
            result = null;
        } catch (LogicException ex) {
            if (result.getType() != 1003) {
                result.setRepeatCount(1);
                result.setRepeatEndTime(0L);
            }
        } catch (InvalidLoopGapException ex) {
            result = null;
        } catch (AlarmValidationException ex) {
            if (result.getType() != 1003) {
                result.setRepeatCount(1);
                result.setRepeatEndTime(0L);
            }
        } catch (AlarmStateException ex) {
            if (result.getType() != 1003) {
                result.setRepeatCount(1);
                result.setRepeatEndTime(0L);
            }
        }
        return result;
    }

    /**
     * 根据json对象转换成clock对象
     */
    public static Clock parseClockFromJson(Context context, JSONObject json) throws JSONException {
        // ClockJsonParser fills the fields it reads from the JSON on top of a fresh default clock.
        final Clock clock = ClockJsonParser.parseClock(context, ClockDefaults.createDefault(context), json);
        //日历事件
        final CalendarEvent event = new CalendarEvent();
        // Any JSONException in this block is printed, and the CalendarEvent is then not attached,
        // because setExtra runs only at the end of the block.
        try {
            if (!json.isNull("category")) {
                event.category = json.getInt("category");
                // Only category 6 reads the person fields; other categories keep just the category
                // number.
                switch (event.category) {
                    case 6:
                        if (!json.isNull("person_name")) {
                            event.personName = json.getString("person_name");
                        }
                        if (!json.isNull("phone")) {
                            event.phone = json.getString("phone");
                        }
                        if (!json.isNull("gender")) {
                            event.gender = json.getInt("gender");
                        }
                        if (!json.isNull("is_ignore_year")) {
                            event.isIgnoreYear = json.getInt("is_ignore_year");
                        }
                }
            }
            // When calendar_data exists, its string is parsed as a separate object; otherwise the
            // calendar fields are read from the top-level object.
            JSONObject subJson = json;
            if (!json.isNull("calendar_data")) {
                String jsonStr = json.getString("calendar_data");
                subJson = new JSONObject(jsonStr);
            }
            if (!subJson.isNull("calendar_uid")) {
                event.calendarUid = subJson.getString("calendar_uid");
            }
            if (!subJson.isNull("event_type")) {
                event.eventType = subJson.getInt("event_type");
            }
            if (!subJson.isNull("origin")) {
                event.eventOrigin = subJson.getString("origin");
            }
            if (!subJson.isNull("id_in_origin")) {
                event.idInOrigin = subJson.getString("id_in_origin");
            }
            clock.setExtra(event);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is attached before it is filled, so the clock always has an attachment list,
        // empty when extra is missing or fails to parse.
        final List<TextEntry> entries = new ArrayList<>();
        clock.setAttachments(entries);
        String jsonStr = "";
        try {
            if (!json.isNull("extra")) {
                jsonStr = json.getString("extra");
            }
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (!jsonObject.isNull("node_id")) {
                    int id = jsonObject.getInt("node_id");
                    // Numeric ids are stored as text, and buildExtraJson turns them back into
                    // integers with Integer.valueOf.
                    entries.add(new TextEntry(14, String.valueOf(id)));
                }
                if (!jsonObject.isNull("parent_id")) {
                    int id = jsonObject.getInt("parent_id");
                    entries.add(new TextEntry(15,  String.valueOf(id)));
                }
                if (!jsonObject.isNull("parent_node_id")) {
                    String nodeIds = jsonObject.getString("parent_node_id");
                    entries.add(new TextEntry(101,  String.valueOf(nodeIds)));
                }

                if (!jsonObject.isNull("parent_node_name")) {
                    String nodeName = jsonObject.getString("parent_node_name");
                    entries.add(new TextEntry(100,  String.valueOf(nodeName)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result can be null when saving rejects the clock, and callers must check for that.
        final Clock result = saveCalendarEvent(context, clock);
        return result;
    }

    /**
     * 将 List《Clock》转换为同步的json
     */
    public static String buildClocksJson(Context context, List<Clock> clocks) {
        // Returns null for a null or empty list or on a JSONException; otherwise it returns one
        // JSON array string with one object per clock. Each element is built from
        // iterator.next().copy() after EventUpdater.normalize.
        String jsonStr = null;
        if (clocks != null && !clocks.isEmpty()) {

            try {
                JSONStringer writer = new JSONStringer();
                writer.array();
                Clock clock;
                String startTimeEx;
                String dataEx;
                String extraStr;
                String bg_url;
                Ringtone2 ring;
                for (Iterator<Clock> iterator = clocks.iterator(); iterator.hasNext(); ) {
                    clock = iterator.next().copy();
                    EventUpdater.normalize(clock);

                    ring = clock.getRingtone();
                    // A missing ringtone is looked up by the clock's type, because the ring fields
                    // written further down dereference it for every clock.
                    if (ring == null) {
                        ring = LogicFactory.getAlarmStore(context).getAlarmById(clock.getType());
                        clock.setRingtone(ring);
                    }
                    writer.object();
                    if (clock.getUuid() != null) {
                        writer.key("uid").value(clock.getUuid());
                    }
                    // update_time carries repeatEndTime and status carries repeatCount, which are
                    // the values postSyncRequest stamps and mergeClocks compares.
                    writer.key("update_time").value(clock.getRepeatEndTime());
                    writer.key("status").value(clock.getRepeatCount());
                    writer.key("").value(2);
                    writer.key("").value(clock.getType());
                    writer.key("tid").value(clock.getClockType());
                    writer.key("loop_type").value(clock.getLoopType());
                    // is_lunar is 1 when the lunar string is non-empty and 0 otherwise.
                    writer.key("is_lunar").value(StringUtils.isNotEmpty(clock.getLunar()) ? 1L : 0L);
                    startTimeEx = ClockDateUtils.buildStartTimeEx(clock);
                    if (startTimeEx != null) {
                        writer.key("start_time_ex").value(startTimeEx);
                    }

                    writer.key("end_time").value(clock.getEndTime());
                    writer.key("").value(clock.getPreTime());
                    dataEx = ClockDateUtils.buildDataEx(clock);
                    if (dataEx != null) {
                        writer.key("data_ex").value(dataEx);
                    }

                    writer.key("is_enable").value(clock.isEnabled() ? 1L : 0L);
                    if (clock.getName() != null) {
                        writer.key("title").value(clock.getName());
                    }

                    if (clock.getNote() != null) {
                        writer.key("note").value(clock.getNote());
                    }

                    writer.key("next_alarm").value(clock.getNextAlarmTime());
                    writer.key("next_clock").value(clock.getNextAlarmTime());
                    if (clock.getRepeatDays() != null) {
                        writer.key("icon_url").value(clock.getRepeatDays());
                    }

                    writer.key("init_time").value(clock.getCreatedTime());

                    bg_url = clock.getText();
                    if (StringUtils.isNotEmpty(bg_url)) {
                        writer.key("bg_url").value(bg_url);
                    }

                    writer.key("vibrate").value(ring.isVibrate() ? 1L : 0L);
                    writer.key("volume_rise").value(ring.isCresc() ? 1L : 0L);
                    writer.key("android_ring_path").value(ring.getRingtonePath());
                    writer.key("android_ring_name").value(ring.getRingtoneName());
                    writer.key("android_is_silent_ring").value(ring.isSilentRing() ? 1L : 0L);
                    writer.key("android_volume").value(ring.getVolumeValue());
                    writer.key("android_duration").value(ring.getDuration());
                    writer.key("android_delay_time").value(clock.getNextTime());
                    writer.key("android_last_delay_type").value(clock.getRepeatMode());
                    writer.key("android_delay_count").value(clock.getType());
                    writer.key("android_max_delay_count").value(clock.getSnoozeCount());
                    writer.key("android_is_create_history").value(clock.isEnabled() ? 1L : 0L);
                    writer.key("android_is_security").value(clock.isRepeatEnabled() ? 1L : 0L);
                    writer.key("android_alarm_style").value(clock.getVolume());
                    writer.key("is_hold").value(clock.isSticky() ? 1L : 0L);
                    writer.key("server_update_time").value(clock.getLastTriggered());

                    // The extra key is omitted when there are no attachments or when their ids
                    // fail to parse.
                    extraStr = buildExtraJson(clock);
                    if (extraStr != null) {
                        writer.key("extra").value(extraStr);
                    }

                    CalendarEvent event = clock.getExtra();
                    if (event != null) {
                        // The category is written whenever a CalendarEvent is attached; person
                        // fields are written only for category 6, with null strings sent as "".
                        writer.key("category").value(event.category);
                        switch (event.category) {
                            case 6:
                                writer.key("person_name").value(event.personName == null ? "" : event.personName);
                                writer.key("phone").value(event.phone == null ? "" : event.phone);
                                writer.key("gender").value(event.gender);
                                writer.key("is_ignore_year").value(event.isIgnoreYear);
                                break;
                        }
                    }
                    // calendar_data is sent as a nested JSON string, matching how
                    // parseClockFromJson reads it.
                    String calendarStr = buildCalendarDataJson(clock.getExtra());
                    if (!TextUtils.isEmpty(calendarStr)) {
                        writer.key("calendar_data").value(calendarStr);
                    }
                    writer.endObject();
                }
                writer.endArray();
                jsonStr = writer.toString();
            } catch (JSONException e) {
            }
        }
        return jsonStr;
    }

    /**
     * Reverses the attachment parsing, and ignores types other than 14, 15, 100 and 101. For
     * example, entries (14, "7") and (100, "Home") give {"node_id":7,"parent_node_name":"Home"}.
     * Non-numeric text for type 14, 15 or 101 throws NumberFormatException, which is printed, and
     * the method then returns null.
     */
    private static String buildExtraJson(Clock clock) {
        List<TextEntry> entities = clock.getAttachments();
        String jsonStr = null;
        if (entities != null && !entities.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            try {

                for (TextEntry entry : entities) {

                    if (entry.getType() == 14) {
                        jsonObject.put("node_id", Integer.valueOf(entry.getText()));
                    } else if (entry.getType() == 15) {
                        jsonObject.put("parent_id", Integer.valueOf(entry.getText()));
                    } else if (entry.getType() == 100) {
                        jsonObject.put("parent_node_name", entry.getText());
                    } else if (entry.getType() == 101) {
                        jsonObject.put("parent_node_id", Integer.valueOf(entry.getText()));
                    }
                }
                jsonStr = jsonObject.toString();
            } catch (NumberFormatException e) {
                e.printStackTrace();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonStr;
    }

    /**
     * calendar_uid and event_type are always written, while origin and id_in_origin are written
     * only when non-empty. It returns null for a null event or when writing fails.
     */
    private static String buildCalendarDataJson(CalendarEvent event) {

        String jsonStr = null;
        if (event != null) {

            JSONStringer writer = new JSONStringer();
            try {
                writer.object();


                writer.key("calendar_uid").value(event.calendarUid);
                writer.key("event_type").value(event.eventType);

                if (!TextUtils.isEmpty(event.eventOrigin)) {
                    writer.key("origin").value(event.eventOrigin);
                }
                if (!TextUtils.isEmpty(event.idInOrigin)) {
                    writer.key("id_in_origin").value(event.idInOrigin);
                }
                writer.endObject();
                jsonStr = writer.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonStr;
    }
}
