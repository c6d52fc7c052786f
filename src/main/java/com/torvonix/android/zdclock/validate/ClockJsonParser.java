/*
 * Reads the JSON form written by ClockJsonCodec back onto an existing Clock, mostly changing only
 * fields whose keys are present and not null. parseClock first takes the clock type from tid,
 * which matters because a missing ringtone is looked up by clock type; parseClockData leaves the
 * type alone. Loop type is read before data_ex, so the seconds scaling uses the incoming type. If
 * the schedule changed but no next alarm time came with it, the next alarm time is cleared to 0.
 */
package com.torvonix.android.zdclock.validate;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.common.FileUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.Padding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClockJsonParser {

	public static Clock parseClock(Context context, Clock clock, JSONObject json) throws JSONException {
		if(!json.isNull("tid")) {
			clock.setClockType(json.getInt("tid"));
		}
		return parseFields(context, clock, json);
	}

	/**
	 * Returns true only when start_time_ex is present and parsed, and a malformed number leaves
	 * the clock untouched and returns false. The six dash-separated parts are year, month, day,
	 * hour, minute and second. The month goes straight to Calendar, which counts months from 0,
	 * and year 0 is read as 1000.
	 */
	private static boolean parseStartTime(Clock clock, JSONObject json) throws JSONException {
		if (!json.isNull("start_time_ex")) {
			String startTimeEx = json.getString("start_time_ex");
			boolean isLunar = false;
			if (!json.isNull("is_lunar")) {
				isLunar = json.getInt("is_lunar") != 0;
			}
			String lunarStr = "";

			long startTime;
			try {
				String data = null;
				String[] dataParts = null;

				data = startTimeEx;
				dataParts = data.split("-");
				// A month value from 12 to 23 rejects the whole start time.
				if (Integer.valueOf(dataParts[1]) / 12 == 1) {//检测带有年份的月份数
					return false;
				}

				data = startTimeEx;
				dataParts = data.split("-");
				final int y = Integer.valueOf(dataParts[0]);
				final int m = Integer.valueOf(dataParts[1]);
				final int d = Integer.valueOf(dataParts[2]);
				final int h = Integer.valueOf(dataParts[3]);
				final int min = Integer.valueOf(dataParts[4]);
				final int s = Integer.valueOf(dataParts[5]);
				Calendar cal = Calendar.getInstance();
				// getInstance starts at the current instant, so milliseconds are cleared before
				// the other fields are set.
				cal.clear(Calendar.MILLISECOND);
				cal.set((y == 0 ? 1000 : y), m, d, h, min, s);

				startTime = cal.getTimeInMillis();

				if (isLunar) {
					data = startTimeEx;
					dataParts = data.split("-");
					int ly = Integer.valueOf(dataParts[0]);
					int lm = Integer.valueOf(dataParts[1]);
					int ld = Integer.valueOf(dataParts[2]);
					// The lunar key joins the year with padTwo of the month modulo 12 and padTwo
					// of the day.
					lunarStr = (ly == 0 ? 1000 : ly) + (dataParts[1] = Padding.padTwo(lm % 12)) + (dataParts[2] = Padding.padTwo(ld));//避免数字出现大于12的情况

					// Unsynced clocks read the key with the lunar parser and others with the solar
					// one. In both cases the date comes from the key and the time of day from the
					// start time parsed above.
					if (IdUtil.isUnsyncedItem(clock))
						startTime = ClockDateUtils.mergeTimeOfDayLunar(startTime, lunarStr);
					else
						startTime = ClockDateUtils.mergeTimeOfDaySolar(startTime, lunarStr);
				}
			} catch (NumberFormatException e) {
				// malformed start time, nothing is set
				return false;
			}

			clock.setAlarmTime(startTime);
			clock.setLunar(lunarStr);
			return true;
		}

		return false;
	}

	/**
	 * Same as parseClock but keeps the clock's current type even when tid is present.
	 */
	public static Clock parseClockData(Context context, Clock clock, JSONObject json) throws JSONException {
		return parseFields(context, clock, json);
	}

	private static Clock parseFields(Context context, Clock clock, JSONObject json) throws JSONException {
		if (!json.isNull("uid")) {
			clock.setUuid(json.getString("uid"));
		}

		if (!json.isNull("update_time")) {
			clock.setRepeatEndTime(json.getLong("update_time"));
		}
		if (!json.isNull("status")) {
			clock.setRepeatCount(json.getInt("status"));
		}

		if (!json.isNull("pre_time_ex")) {
			clock.setPreTime(json.getLong("pre_time_ex"));
		}

		if (!json.isNull("is_enable")) {
			clock.setActive(json.getInt("is_enable") != 0);
		}
		if (!json.isNull("title")) {
			clock.setName(json.getString("title"));
		}
		if (!json.isNull("note")) {
			clock.setLabel(json.getString("note"));
		}
		if (!json.isNull("icon_url")) {
			clock.setRepeatDays(json.getString("icon_url"));
		}
		if (!json.isNull("init_time")) {
			clock.setCreatedTime(json.getLong("init_time"));
		}
		if (!json.isNull("bg_url")) {
			clock.addTextAttachment(json.getString("bg_url"));
		}

		// Reuses the clock's ringtone if it has one, else takes the stored alarm for the clock
		// type. Either way it is set back on the clock below.
		Ringtone2 ringtone = clock.getRingtone();
		if (ringtone == null) {
			ringtone = LogicFactory.getAlarmStore(context).getAlarmById(clock.getClockType());
		}
		if (!json.isNull("vibrate")) {
			ringtone.setVibrate(json.getInt("vibrate") != 0);
		}
		if (!json.isNull("volume_rise")) {
			ringtone.setCresc(json.getInt("volume_rise") != 0);
		}

		if (!json.isNull("android_is_silent_ring")) {
			ringtone.setSilentRing(json.getInt("android_is_silent_ring") != 0);
		}
		if (!json.isNull("android_volume")) {
			ringtone.setVolumeValue(json.getInt("android_volume"));
		}
		if (!json.isNull("android_duration")) {
			ringtone.setDuration(json.getLong("android_duration"));
		}

		String ringPath = "";
		String ringName = "";

		if (!json.isNull("android_ring_path")) {
			ringPath = json.getString("android_ring_path");
		}

		if (!json.isNull("android_ring_name")) {
			ringName = json.getString("android_ring_name");
		}

		// Path and name are applied together, and only when the path names an existing file.
		// Otherwise the ringtone keeps its current path and name.
		if (FileUtils.fileExists(ringPath, context)) {
			ringtone.setRingtonePath(ringPath);
			ringtone.setRingtoneName(ringName);
		}

        clock.setRingtone(ringtone);

		if (!json.isNull("android_delay_time")) {
			clock.setNextTime(json.getLong("android_delay_time"));
		}
		if (!json.isNull("android_last_delay_type")) {
			clock.setRepeatMode(json.getInt("android_last_delay_type"));
		}
		if (!json.isNull("android_delay_count")) {
			clock.setType(json.getInt("android_delay_count"));
		}
		if (!json.isNull("android_max_delay_count")) {
			clock.setSnoozeCount(json.getInt("android_max_delay_count"));
		}
		if (!json.isNull("android_is_create_history")) {
			clock.setEnabled(json.getInt("android_is_create_history") != 0);
		}
		if (!json.isNull("android_is_security")) {
			clock.setRepeatEnabled(json.getInt("android_is_security") != 0);
		}
		if (!json.isNull("android_alarm_style")) {
			clock.setVolume(json.getInt("android_alarm_style"));
		}

		// calendar_data is stored as a calendar attachment (type 12)
		if (!json.isNull("calendar_data")) {
			// A non-empty value replaces all type-12 attachments with a single one, and an empty
			// string leaves them as they are.
			String calendar_data = json.getString("calendar_data");
			if (!TextUtils.isEmpty(calendar_data)) {
				TextEntry textEntry = new TextEntry(12, calendar_data);
				clock.removeAttachmentsOfType(12);
				clock.addAttachment(textEntry);
			}
		}

		if (!json.isNull("is_hold")) {
			clock.setSticky(json.getInt("is_hold") != 0);
		}
		if (!json.isNull("server_update_time")) {
			clock.setLastTriggered(json.getLong("server_update_time"));
		}

		boolean hasLoopType, hasEndTime, hasDataList, hasStartTime, hasNextAlarm, hasNextClock;
		hasLoopType = hasEndTime = hasDataList = hasStartTime = hasNextAlarm = hasNextClock = false;

		if (!json.isNull("loop_type")) {
			clock.setLoopType(json.getInt("loop_type"));
			hasLoopType = true;
		}
		if (!json.isNull("end_time")) {
			clock.setEndTime(json.getLong("end_time"));
			hasEndTime = true;
		}
		if (!json.isNull("data_ex")) {
			String dataEx = json.getString("data_ex");
			int loopType = clock.getLoopType();
			List<Long> timeList = new ArrayList<Long>();

			if (StringUtils.isNotEmpty(dataEx)) {
				String[] data = dataEx.split(",");
				for (String s : data) {
					// With loop type 3 or 11, "60,120" becomes [60000, 120000], and an empty
					// string gives an empty list.
					long time = Long.valueOf(s);
					if (ClockDateUtils.usesSeconds(loopType)) {
						time *= 1000L;
					}

					timeList.add(time);
				}
			}
			clock.setLoopTimes(timeList);
			hasDataList = true;
		} else if (!json.isNull("data")) {
			clock.setLoopTimes(ClockDateUtils.parseLongList(json.getJSONArray("data"),
					clock.getLoopType()));
			hasDataList = true;
		}
		if (!json.isNull("next_alarm")) {
			clock.setNextAlarmTime(json.getLong("next_alarm"));
			hasNextAlarm = true;
		}
		// When both keys are present, next_clock wins because it is set second.
		if (!json.isNull("next_clock")) {
			clock.setNextAlarmTime(json.getLong("next_clock"));
			hasNextClock = true;
		}
		hasStartTime = parseStartTime(clock, json);

		// try to set these to zero when there's new data
		if ((hasLoopType || hasStartTime || hasEndTime || hasDataList) && !hasNextAlarm && !hasNextClock) {
			clock.setNextAlarmTime(0L);
		}

		return clock;
	}

}
