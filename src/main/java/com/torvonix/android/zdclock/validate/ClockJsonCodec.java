/*
 * Turns clocks into the JSON form and reads them back with validation. writeClock is the shared
 * writer: it normalises a copy of the clock, rewrites the loop data of a few clock types, fills in
 * a missing ringtone from the alarm store, then emits one object whose keys mostly map to
 * differently named clock fields. fromJson hands parsing to ClockJsonParser on a default clock and
 * passes the result through validateClock. That step may reject the clock with null, or keep it
 * with its status reset. JSON failures while writing become null returns.
 */
package com.torvonix.android.zdclock.validate;

import android.content.Context;
import android.util.Log;

import com.torvonix.android.zdclock.e.defaults.ClockDefaults;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AlarmConflictException;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.schedule.AlarmStateException;
import com.torvonix.android.zdclock.schedule.AlarmValidationException;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Utility methods for processing Clocks.
 */
public final class ClockJsonCodec {

	/**
	 * Converts a clock to a json string, return null when exception occur.
	 * 
	 * @param clock
	 * @return clock json
	 */
    public static String toJson(Context ctx, Clock clock) {
        try {
            JSONStringer value = new JSONStringer();
            writeClock(ctx, clock, value);
            return value.toString();
        } catch (JSONException ex) {

            Log.d("ClockIntermediateLayer", ex.getMessage());
            return null;
        }
    }

	/**
	 * Converts a list of clocks to a json array string, return null when
	 * exception occur.
	 * 
	 * @param clocks
	 *            clock list
	 * @return array json string
	 */
    public static String toJsonArray(Context ctx, List<Clock> clocks) {
        // An empty list gives null, not an empty array string.
        if (clocks.isEmpty()) {
            return null;
        }

        try {
            JSONStringer value = new JSONStringer();
            value.array();

            for (Clock clock : clocks) {
                writeClock(ctx, clock, value);
            }
            value.endArray();

            return value.toString();
        } catch (JSONException ex) {
            return null;
        }
    }

	/**
	 * Converts a jsonobject to a clock object, return null when the clock is
	 * not valid.
	 * 
	 * @param jsonObject
	 * @return clock
	 * @throws org.json.JSONException
	 */
    public static Clock fromJson(Context ctx, JSONObject jsonObject) throws JSONException {
        // Parsing starts from a fresh default clock, so any field missing from the JSON keeps its
        // default value.
        Clock clock = ClockJsonParser.parseClock(ctx, ClockDefaults.createDefault(ctx), jsonObject);

        // check if the clock is valid.
        return validateClock(ctx, clock);

    }

    private static void writeClock(Context ctx, Clock mutableClock, JSONStringer writer)
            throws JSONException {
        // The conversions below change loop type and times on the object returned by copy(), not
        // through setters on mutableClock.
        Clock clock = mutableClock.copy();
        AlarmValidator.truncateFields(clock);
        // A missing or empty uuid is replaced by a generated id before writing.
        if (!StringUtils.isNotEmpty(clock.getUuid())) {
            clock.setUuid(IdUtil.generateIdWithSuffix());
        }

        // convert the loop data of some clock types before writing
        final int clockType = clock.getClockType();
        // Only these five clock types have their loop data rewritten. For every other type, loop
        // type and times are written as stored.
        if (clockType == 7 || clockType == 21
                || clockType == 23 || clockType == 16
                || clockType == 1003) {
            int loopType = clock.getLoopType();
            List<Long> timeList = clock.getLoopTimes();
            if (timeList == null) {
                timeList = new ArrayList<>();
            }

            if (clockType == 7 && loopType == 6) {
                // Stores the alarm's offset from creation in seconds, under loop type 13. An alarm
                // one hour after creation gives [3600].
                long startTimeOfDay = clock.getAlarmTime() - clock.getCreatedTime();
                timeList.clear();
                timeList.add(startTimeOfDay / 1000L);

                clock.setLoopTimes(timeList);
                clock.setLoopType(13);
			} else if (clockType == 21 && loopType == 8) {
                // Here the loop gap counts weeks: gap 2 gives 1,209,600,000 ms. Because loop type
                // 11 uses seconds, data_ex later becomes "1209600".
                long startTimeOfWeek = 7 * 86400 * 1000L * clock.getLoopGap();

                timeList.clear();
                timeList.add(startTimeOfWeek);

                clock.setLoopTimes(timeList);
                clock.setLoopType(11);
            } else if ((clockType == 23 || clockType == 1003)
                    && loopType == 7) {
                // Here the loop gap counts days: gap 3 gives 259,200,000 ms, which is written as
                // "259200" under loop type 11.
                long startTimeOfDay = 86400 * 1000L * clock.getLoopGap();

                timeList.clear();
                timeList.add(startTimeOfDay);

                clock.setLoopTimes(timeList);
                clock.setLoopType(11);
            } else if (clockType == 16) {
                // Fills loopGap slots. Slot k takes the next stored time as its time of day in
                // seconds if that time is under k+1 days. Otherwise the slot gets -1 and the same
                // time is tried on the next slot. With gap 3 and times [90,000,000]: slot 0 gives
                // -1, slot 1 gives 3600 and uses up the time, and padding makes [-1, 3600, -1].
                int loopCount = clock.getLoopGap();
                int timeListSize = timeList.size();
                List<Long> newList = new ArrayList<>();
                int j = 0;

                for (int k = 0; k < loopCount && j < timeListSize; k++) {
                    long condTime = timeList.get(j);

                    if ((condTime / (86400 * 1000L * (k + 1))) > 0L) {
                        newList.add(-1L);
                    } else {
                        long timeOfDay = condTime % (86400 * 1000L);
                        newList.add(timeOfDay / 1000L);
                        j++;
                    }
				}
				while (newList.size() < loopCount) {
					newList.add(-1L);
                }
                clock.setLoopTimes(newList);
            }
        }

        Ringtone2 ringtone = clock.getRingtone();
        // Several keys below dereference the ringtone, so a missing one is looked up from the
        // alarm store by clock type and attached to the copy.
        if (ringtone == null) {
            ringtone = LogicFactory.getAlarmStore(ctx).getAlarmById(clock.getClockType());
            clock.setRingtone(ringtone);
        }

        writer.object();
        if (clock.getUuid() != null) {
            writer.key("uid").value(clock.getUuid());
        }
        // Key names do not follow field names: update_time carries the repeat end time and status
        // carries the repeat count. ClockJsonParser reads back the same pairing, and validateClock
        // resets those two fields.
        writer.key("update_time").value(clock.getRepeatEndTime());
        writer.key("status").value(clock.getRepeatCount());
        writer.key("api_ver").value(2L);
        writer.key("tid").value(clock.getClockType());
        writer.key("loop_type").value(clock.getLoopType());
        writer.key("is_lunar").value(StringUtils.isNotEmpty(clock.getLunar()) ? 1L : 0L);
        String start_time_ex = ClockDateUtils.buildStartTimeEx(clock);
        if (start_time_ex != null) {
            writer.key("start_time_ex").value(start_time_ex);
        }
        writer.key("end_time").value(clock.getEndTime());
        // Negative pre-times are written as 0.
        writer.key("pre_time_ex").value(Math.max(0, clock.getPreTime()));
        String data_ex = ClockDateUtils.buildDataEx(clock);
        if (data_ex != null) {
            writer.key("data_ex").value(data_ex);
        }
        writer.key("is_enable").value(clock.isActive() ? 1L : 0L);
        if (clock.getName() != null) {
            writer.key("title").value(clock.getName());
        }
        if (clock.getLabel() != null) {
            writer.key("note").value(clock.getLabel());
        }

        // Both keys carry the same next alarm time, and the parser reads next_clock after
        // next_alarm.
        writer.key("next_alarm").value(clock.getNextAlarmTime());
        writer.key("next_clock").value(clock.getNextAlarmTime());

        if (clock.getRepeatDays() != null) {
            writer.key("icon_url").value(clock.getRepeatDays());
        }

        writer.key("init_time").value(clock.getCreatedTime());

        // The clock's text is written as bg_url only when it is not empty. The parser stores
        // bg_url back as a text attachment.
        String bg_url = clock.getText();
        if (StringUtils.isNotEmpty(bg_url)) {
            writer.key("bg_url").value(bg_url);
        }
        writer.key("vibrate").value(ringtone.isVibrate() ? 1L : 0L);
        writer.key("volume_rise").value(ringtone.isCresc() ? 1L : 0L);
        writer.key("android_ring_path").value(ringtone.getRingtonePath());
        writer.key("android_ring_name").value(ringtone.getRingtoneName());
        writer.key("android_is_silent_ring").value(ringtone.isSilentRing() ? 1L : 0L);
        writer.key("android_volume").value(ringtone.getVolumeValue());
        writer.key("android_duration").value(ringtone.getDuration());
        writer.key("android_delay_time").value(clock.getNextTime());
        writer.key("android_last_delay_type").value(clock.getRepeatMode());
        writer.key("android_delay_count").value(clock.getType());
        writer.key("android_max_delay_count").value(clock.getSnoozeCount());
        writer.key("android_is_create_history").value(clock.isEnabled() ? 1L : 0L);
        writer.key("android_is_security").value(clock.isRepeatEnabled() ? 1L : 0L);
        writer.key("android_alarm_style").value(clock.getVolume());
        writer.key("is_hold").value(clock.isSticky() ? 1L : 0L);
        writer.key("server_update_time").value(clock.getLastTriggered());

        // calendar attachments (type 12) are written as calendar_data
        List<TextEntry> list = clock.getAttachments();
        // Only attachments of type 12 are written; other attachment types are not serialised.
        if (list != null && !list.isEmpty()) {
            for (TextEntry textEntry : list) {
                if (textEntry.getType() == 12) {
                    writer.key("calendar_data").value(textEntry.getText());
                }
            }
        }

        writer.endObject();
    }

    /**
     * Validates a Clock. If truly invalid, a null is returned.
     * If more of an "alert", the related fields are changed to indicate such
     * and the clock is returned back and can be processed.
     * 
     * @param clock
     */
    private static Clock validateClock(Context context, Clock clock) {
        // Conflict, delete, invalid-date and invalid-loop-gap failures reject the clock with null.
        // The other caught failures keep the clock, but unless its type is 1003 they set repeat
        // count 1 and repeat end time 0, which are written as status and update_time.
        try {
            AlarmValidator.validateAndSave(context, clock);

		} catch (AlarmConflictException | AlarmDeleteException | DateUtils.InvalidDateException e) {
			// null signals trouble
			return null;
        } catch (LogicException e) {

            if (clock.getClockType() != 1003) {
                clock.setRepeatCount(1);
                clock.setRepeatEndTime(0L);
            }

		} catch (InvalidLoopGapException e) {
            return null;
		} catch (AlarmValidationException e) {
			if (clock.getClockType() != 1003) {
				clock.setRepeatCount(1);
				clock.setRepeatEndTime(0L);
			}
		} catch (AlarmStateException e) {
			if (clock.getClockType() != 1003) {
				clock.setRepeatCount(1);
				clock.setRepeatEndTime(0L);
			}
		}

        return clock;
    }

}
