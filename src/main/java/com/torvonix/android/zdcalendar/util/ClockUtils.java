/*
 * Helpers for alarm clocks: computing the next fire time through the repeat rule chosen by a
 * clock's loop type, saving while swallowing checked errors, testing overlap with a time range,
 * and shifting all-day clocks after a time zone change. updateTimeZoneAsync hands the shift to a
 * TimeZoneUpdateTask, whose background thread calls adjustClocksForTimeZone. That method reads the
 * last saved zone ID from global prefs, rewrites matching clocks, writes them back in one batch
 * and reschedules. It then stores the current zone ID for the next run.
 */
package com.torvonix.android.zdcalendar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.Time;

import com.torvonix.android.zdclock.d.repeat.RepeatRuleFactory;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.impl.ClockDao;
import com.torvonix.android.zdclock.logic.impl.ClockLogicImpl;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AlarmConflictException;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.AlarmStateException;
import com.torvonix.android.zdclock.schedule.AlarmValidationException;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.common.screen.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public final class ClockUtils {
	public static long computeNextAlarmTime(Clock clock)
			throws DateUtils.InvalidDateException, InvalidLoopGapException {
		return RepeatRuleFactory.getRule(clock.getLoopType()).getNextTime(clock);
	}

	/**
	 * On API 11 and later execute() runs tasks one at a time on a shared serial executor, so the
	 * thread pool keeps this task from queuing behind others.
	 */
	@SuppressLint("NewApi")
	public static void updateTimeZoneAsync(Context context) {
		TimeZoneUpdateTask handle = new TimeZoneUpdateTask(context);
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			handle.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			handle.execute();
		}
		
	}
	
	/**
	 * Returns the logic layer's own result, or false when any of the listed checked exceptions is
	 * thrown; unchecked exceptions still propagate to the caller.
	 */
	public static boolean saveClockSafely(Context context, Clock clock) {
		try {
			return LogicFactory.getAlarmLogicWithMode(context).saveClock(clock);
		} catch (AlarmConflictException e) {
			e.printStackTrace();
		} catch (DateUtils.InvalidDateException e) {
			e.printStackTrace();
		} catch (LogicException e) {
			e.printStackTrace();
		} catch (InvalidLoopGapException e) {
			e.printStackTrace();
		} catch (AlarmDeleteException e) {
			e.printStackTrace();
		} catch (AlarmValidationException e) {
			e.printStackTrace();
		} catch (AlarmStateException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Treats the clock as overlapping unless it starts after rangeMax or ends before rangeMin;
	 * with range 100..200, alarm 50 and end 80 gives false, while alarm 50 and end 0 gives true.
	 */
	public static boolean isClockInRange(Clock clock, long rangeMin, long rangeMax) {
		long clockTime = clock.getAlarmTime();
    	long cancelTime = clock.getEndTime();
    	// 因为有些事件是没有结束时间的(cancelTime=0),所以要以开始时间为主
		if (clockTime > rangeMax || (cancelTime != 0 && cancelTime < rangeMin)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Mutates the clock. The reference time becomes today's midnight in the default zone and last
	 * trigger is cleared, so the rule computes as if the clock had never fired.
	 */
	public static long resetAndComputeNext(Clock clock) throws  DateUtils.InvalidDateException,
        	InvalidLoopGapException {
        // Create a new cal with no hours, minutes, seconds
		Calendar cal = Calendar.getInstance();
		DateTimeUtils.clearTimeOfDay(cal);

		// Set the start time back to beginning of day
		clock.setReferenceTime(cal.getTimeInMillis());

		// Reset last trigger
		clock.setLastTriggered(0);
		return computeNextAlarmTime(clock);
    }
	
	/**
	 * 时区改变时，所有的全天类型的闹钟都执行对应的修改.
	 * 一定要在非UI线程执行.
	 */
	public static void adjustClocksForTimeZone(Context context) {
		SharedPreferences prefs = GlobalPrefs.getGlobalPrefs(context);
		ClockDao dao = (ClockDao) DaoFactory.getClockDao(context);
		ClockLogicImpl logic = (ClockLogicImpl) LogicFactory.getAlarmLogicWithMode(context);

		// Selects clocks linked to event_extras rows with event_type 1 whose time of day, as
		// SQLite renders it in local time, does not already contain the configured all-day time,
		// so clocks still at that time are skipped.
		String sql = new StringBuilder()
				.append("SELECT clock._id AS _id, clock.* FROM clock INNER JOIN event_extras")
				.append(" WHERE clock._id = event_extras.event_id")
				.append(" AND event_extras.event_type = 1")
				// 只查出不是异常的全天类型闹钟
		        .append(" AND time(alarm_time / 1000, 'unixepoch', 'localtime') NOT LIKE '%")
		        .append(DateTimeUtils.formatHms(GlobalPrefs.allDayEventCache))
		        .append("%'")
		        .toString();
		Cursor cursor = dao.getDatabase().rawQuery(sql, null);
		List<Clock> clocks;
		if (cursor == null) {
			clocks = Collections.emptyList();
		} else {
			clocks = dao.cursorToList(cursor);
		}
		// With no matching clocks nothing is rewritten or rescheduled, but the current zone ID is
		// still saved afterwards, so the next change is measured from it.
		if (clocks != null && !clocks.isEmpty()) {
			// 上次持久化的时区
			String lastTimeZone = prefs
					.getString("LastTimeZoneOffset", null);
			TimeZone lastTimeZoneTimeZone= null;
			if (lastTimeZone != null) {
				lastTimeZoneTimeZone = TimeZone.getTimeZone(lastTimeZone);
			}
			
			// 当前时区
			TimeZone currentTimeZone = TimeZone.getDefault();
			// 如果上次持久化的时区不可用，则当前时区与上次时区一致。否则，当前时区为上次持久化的时区
			if (lastTimeZoneTimeZone == null || lastTimeZoneTimeZone.getID().equalsIgnoreCase("GMT")) {
					// With no usable saved zone, dates are read in the current zone, so each clock
					// keeps the calendar date it shows now.
					lastTimeZoneTimeZone = currentTimeZone;
			}

			long currentAllDay = GlobalPrefs.allDayEventCache;
			// allDayEventCache is a millisecond offset into the day; for 9:30 it is 34200000,
			// giving hour 9 here, with minute and second taken by the helpers below.
			int hourOfDay = (int) (currentAllDay / 3600000L);
			int minuteOfHour = DateTimeUtils.getMinuteOfHour(currentAllDay);
			int secondOfMinute = DateTimeUtils.getSecondOfMinute(currentAllDay);

			Time lastZoneTime = new Time(lastTimeZoneTimeZone.getID());
			Time currentZoneTime = new Time(currentTimeZone.getID());

			for (Iterator<Clock> itr = clocks.iterator(); itr.hasNext();) {
				Clock clock = itr.next();
				try {
					// 根据上次保存的时区，计算时间
					lastZoneTime.set(clock.getAlarmTime());
					int year = lastZoneTime.year;
					int month = lastZoneTime.month;
					int monthDay = lastZoneTime.monthDay;

					// Keeps the calendar date the alarm had in the old zone but places it at the
					// all-day time in the current zone: an alarm at 09:00 on the 5th in the old
					// zone becomes 09:00 on the 5th locally, whatever hour the old instant now
					// shows. Time months are zero-based on both sides.
					currentZoneTime.set(secondOfMinute, minuteOfHour, hourOfDay, monthDay, month, year);

					// 重新设置闹钟.
					long newAlarmTime = currentZoneTime.toMillis(true);
					int repeatType = clock.getLoopType();
					// For loop types 3 and 7 the loop times are replaced by a single entry holding
					// the all-day offset.
					if (repeatType == 3 || repeatType == 7) {
						List<Long> calendars = new ArrayList<Long>(1);
						calendars.add(GlobalPrefs.allDayEventCache);
						clock.setLoopTimes(calendars);
					}
					
					// 重新修改时间
	                clock.setNextTime(0);
					clock.setAlarmTime(newAlarmTime);
					// 执行修改.
					logic.prepareClock(clock);
				} catch (Exception e) {
					// A failing clock is dropped from the list, so batchUpdate leaves its stored
					// row with its previous times.
					e.printStackTrace();
					// 修改出现异常, 则在这个list中删除.
					itr.remove();
				}
			}
			// Surviving clocks are written first, so rescheduleAll schedules from the new times.
			dao.batchUpdate(clocks);

			logic.rescheduleAll();
		}
		
		// 持久化当前时区
		prefs.edit()
			.putString("LastTimeZoneOffset", TimeZone.getDefault().getID())
			.commit();
	}
}
