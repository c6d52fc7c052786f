/*
 * Turns a month-based repeat into display text and computes its next firing time, for solar dates
 * and for lunar dates. The alarm's loop times hold month indexes, and a non-empty lunar string
 * moves every method onto the lunar path, where its parsed parts give year, month and day.
 * describe builds the text and getUnit reports the alarm's own month. getNextTime walks the listed
 * months year by year from the alarm's reference time.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.common.ResourceIds;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class MonthRepeat extends BaseRepeatRule {
    /**
     * There are three cases. All twelve months gives an every-month text with the day. Otherwise
     * the months are joined with ", " into a format chosen by clock type 19 and by lunar or solar;
     * the alarm is cast to Clock in that branch, so it must be one.
     */
    @Override
    public final String describe(Context context, AlarmItem alarm) {
        String result = null;
        List<Long> rd = alarm.getLoopTimes();
        boolean isLunar = false;
        String d = alarm.getLunar();

        isLunar = StringUtils.isNotEmpty(d);
        StringBuilder sb = new StringBuilder();
        boolean isEveryDay = false;
        if (rd != null) {
        	// Only size 12 with first entry 0 and last entry 11 counts; the entries in between
        	// aren't checked.
        	isEveryDay = rd.size() == 12 && (rd.get(0) == 0 && rd.get(11) == 11);
        	
        }
        if (isEveryDay) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.getAlarmTime());
            d = alarm.getLunar();
            String day = null;
            if (StringUtils.isNotEmpty(d)) {
            	// Index 2 of the parsed lunar string is the day, so a lunar alarm shows a lunar
            	// day name instead of the solar date.
            	int dayNumber = DateUtils.parseDateParts(d)[2];
            	day = DateUtils.getLunarDayName(context, dayNumber);
            } else {
                day = TimeUtils.formatDay(context, c.get(Calendar.DATE));
            }
            sb.append(context.getString(AppConstants.StringRes.EVERY_MONTH_DAY_FORMAT, day));
        } else {
            StringBuilder monthList = new StringBuilder();
            
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.getAlarmTime());
            int day = 0;
            if (isLunar) {
            	int[] dateParts = DateUtils.parseDateParts(d);
				day = dateParts[2];
            } else {
				day = c.get(Calendar.DATE);
			}
            // A null list loops over nothing, which leaves monthList empty while the final format
            // is still built.
            for (long v : rd != null ? rd : Collections.<Long>emptyList()) {
                if (monthList.length() > 0) {
                    monthList.append(", ");
                }
                if (isLunar) {
                    if (((Clock) alarm).getClockType() == 19) {
                        String[] strs = context.getResources().getStringArray(ResourceIds.LUNAR_MONTH_NAMES);
                        // Each entry is used directly as an index into the lunar month names, so
                        // it must lie within that array.
                        monthList.append(strs[(int) v]);
                    } else {
                        String dayName = DateUtils.getLunarDate(context, (int) v, day);
                        monthList.append(dayName);
                    }
                } else {
                    if (((Clock) alarm).getClockType() == 19) {
                        monthList.append(TimeUtils.formatWeekday(context, (int) v));
                    } else {
                        monthList.append(context.getString(AppConstants.StringRes.MONTH_DAY_FORMAT,
                                TimeUtils.formatWeekday(context, (int) v), day));
                    }
                }
            }
            
            if (((Clock) alarm).getClockType() == 19) {
                if (isLunar) {
                    String lunarDayName = DateUtils.getLunarDayName(context, day);
                    sb.append(context.getString(AppConstants.StringRes.LUNAR_MONTHS_DAY_FORMAT, lunarDayName, monthList));
                } else {
                    sb.append(context.getString(AppConstants.StringRes.MONTHS_DAY_FORMAT, day, monthList));
                }
            } else {
                sb.append(context.getString(AppConstants.StringRes.MONTHS_FORMAT, monthList));
            }
        }
        
        appendTime(sb, alarm.getAlarmTime());

        result = sb.toString();
        return result;
    }

    /**
     * Index 1 of the parsed lunar string when present, else the 0-based Calendar month of the
     * alarm time, so a March alarm gives 2.
     */
    @Override
    public final Long getUnit(AlarmItem alarm) {
        String d = alarm.getLunar();
        if (StringUtils.isNotEmpty(d)) {
            return (long) DateUtils.parseDateParts(d)[1];
        }
        
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(alarm.getAlarmTime());
        
        return (long) mCalendar.get(Calendar.MONTH);
    }

    @Override
    public final long getNextTime(AlarmItem alarm) {
        // Stays 0 for a null alarm or an empty month list.
        long nextTime = 0;
        if (alarm == null) {
            return nextTime;
        }
        
        List<Long> rd = alarm.getLoopTimes();
        if (rd == null || rd.isEmpty()) {
            return nextTime;
        }
        
        final long currentTime = alarm.getReferenceTime();
        long[] timeRange = TimeUtils.getRange(currentTime);

        long alarmTime = alarm.getAlarmTime();
        String CalendarString = alarm.getLunar();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(alarmTime);
        final int startDay = mCalendar.get(Calendar.DATE);
        final int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        final int minute = mCalendar.get(Calendar.MINUTE);
        final int mYear = mCalendar.get(Calendar.YEAR);
        mCalendar.clear(Calendar.MILLISECOND);
        int startYear = mYear;
        // A year of 1000 or less is treated as unset and replaced with the current year.
        if (startYear <= 1000) {
            startYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        int nextYear = startYear;
        if (CalendarString == null || CalendarString.equals("")) {
	        do {
	            for (long month : rd) {
	                // Setting day 1 first lets getActualMaximum measure the target month instead
	                // of a date rolled over from a longer month.
	                mCalendar.set(nextYear, (int) month, 1, hour, minute);
	                
	                int day = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	                // The start day is clamped to the month's length, so a day-31 alarm tried in
	                // February 2023 lands on the 28th.
	                day = startDay <= day ? startDay : day;
	                mCalendar.set(Calendar.DAY_OF_MONTH, day);
	                
	                nextTime = mCalendar.getTimeInMillis();
	                // Months are tried in list order. The first candidate after the reference time
	                // ends the scan and, being past it, also ends the do-while; otherwise the next
	                // year is tried.
	                if (nextTime > currentTime) {
	                    break;
	                }
	                
	                if (nextTime < timeRange[0] || nextTime > timeRange[1]) {
	                    continue;
	                }
	                if (0L != 0L) {
	                    nextTime = 0L;
	                }
	                if (nextTime > currentTime) {
	                    break;
	                }
	            }
	            nextYear++;
	        } while (nextTime <= currentTime);
        } else {
        	int[] dateParts = DateUtils.parseDateParts(CalendarString);
			int lunarStartYear = dateParts[0];
			int day = dateParts[2];
			int lunarYear = DateUtils.getLunarYear(alarm.getReferenceTime());
			// Starts from the stored lunar year when it is above 1000 and not before the reference
			// time's lunar year, else from the reference time's lunar year.
			if (lunarStartYear > 1000 && lunarStartYear >= lunarYear) {
				lunarYear = lunarStartYear;
			}
			do {
	            for (long month : rd) {
	            	// List months are 0-based, so one is added for the day count; a day 30 in a
	            	// 29-day lunar month becomes 29.
	            	int monthDays = LunarCalendar.getDaysInMonth(lunarYear, (int) month + 1);
	            	int newDay = day <= monthDays ? day : monthDays;
	                mCalendar = DateUtils.createCalendar(lunarYear, (int) month, newDay);
	                mCalendar.set(Calendar.HOUR_OF_DAY, hour);
	                mCalendar.set(Calendar.MINUTE, minute);
	                mCalendar.clear(Calendar.MILLISECOND);
	                
	                nextTime = mCalendar.getTimeInMillis();
	                if (nextTime > currentTime) {
	                    break;
	                }
	                
	                if (nextTime < timeRange[0] || nextTime > timeRange[1]) {
	                    continue;
	                }
	                if (0L != 0L) {
	                    nextTime = 0L;
	                }
	                if (nextTime > currentTime) {
	                    break;
	                }
	            }
	            lunarYear++;
	        } while (nextTime <= currentTime);
        }
        return nextTime;
    }
}
