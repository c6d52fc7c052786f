/*
 * Converts clocks between the repeat settings an editor works with and the form that is saved.
 * save rewrites loop type, loop gap and loop times for certain clock types and subtypes. It then
 * checks the resulting type and subtype pair against a fixed list of allowed pairs, and either
 * saves through the alarm logic or throws AlarmConflictException. normalize assigns a uuid when
 * one is missing and turns saved repeat data back into per-slot editor values. Both finish with
 * adjustState.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AlarmConflictException;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.CalendarEvent;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.AlarmStateException;
import com.torvonix.android.zdclock.schedule.AlarmValidationException;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils.InvalidDateException;

import java.util.ArrayList;
import java.util.List;

public final class EventUpdater {

	public static void save(Context context, Clock clock)
			throws InvalidDateException, AlarmStateException,
			InvalidLoopGapException, AlarmValidationException,
			LogicException, AlarmConflictException, AlarmDeleteException {
		if (clock != null) {
			final int type = clock.getClockType();
			final int subType = clock.getType();
			
			// Only these types, plus subtype 10 of any type, have their repeat data rewritten; a
			// missing loop-times list is treated as empty.
			if ((type == 7 || type == 19 || type == 21 || type == 23 ||
					type == 26 || type == 16 || subType == 10 || type == 24
					|| type == 11 || type == 29 || type == 17 || type == 1003)) {
				
				List<Long> repeatTimes = clock.getLoopTimes();
				if (repeatTimes == null) {
					repeatTimes = new ArrayList<Long>();
				}
				
				if (type == 7 && subType == 13) {
					long interval = 0;
					if (!repeatTimes.isEmpty()) {
						interval = repeatTimes.get(0);
					}
					clock.setLoopType(6);
					// The offset in repeatTimes[0] is in seconds and now is cut to whole seconds,
					// so an offset of 90 starts 90,000 ms after the current second; an empty list
					// starts at once.
					final long time = System.currentTimeMillis() / 1000 * 1000;
					final long startTime = time + interval * 1000;
					clock.setAlarmTime(startTime);
					clock.setReferenceTime(startTime);
				} else if (type == 19 && subType == 1) {
					clock.setAlarmTime(TimeUtils.getTodayMillis());
					clock.setLoopType(0);
				} else if (type == 21 && (subType == 2 || subType == 11)) {
					if (subType == 2) {
						clock.setLoopGap(1);
					}
					// repeatTimes[0] holds a span in milliseconds that becomes a count of whole
					// weeks, so two weeks gives a gap of 2; this branch needs a non-empty list.
					if (subType == 11) {
						// 这个是repeattime(周) 改成repeatInterval(周)
						clock.setLoopGap((int) (repeatTimes.get(0) / DateUtils.WEEK_IN_MILLIS));
					}
					
					// 每周后提醒的startTime要保存到repeatTime里面去
					repeatTimes.clear();
					final long time = TimeUtils.getDayStart(clock.getAlarmTime());
					repeatTimes.add(time);
					clock.setLoopTimes(repeatTimes);
					
					clock.setLoopType(8);
					
				} else if ((type == 23 || type == 1003) && subType == 11) {
					// The day span is read from repeatTimes before the list is cleared and
					// refilled with the start of the alarm's day; a span of three days gives a gap
					// of 3.
					clock.setLoopType(7);
					
					// 这个是repeattime(天)  改成repeatInterval(天)
					long repeatTime = repeatTimes.get(0);
					
					// 天后提醒的startTime要保存到repeattime里面去
					repeatTimes.clear();
					final long newStartTime = TimeUtils.getDayStart(clock.getAlarmTime());
					repeatTimes.add(newStartTime);
					clock.setLoopTimes(repeatTimes);
					
					clock.setLoopGap((int) (repeatTime / DateUtils.DAY_IN_MILLIS));
					
				} else if (type == 16) {
					// 对月重复提醒时间列表进行处理
					int size = repeatTimes.size();
					// Fewer than two slots is rejected. Each non-negative entry is seconds within
					// a day, turned into milliseconds and moved i days forward. Negative
					// placeholders are dropped but still count toward the gap, so [3600, -1, 7200]
					// becomes [3,600,000, 180,000,000] with gap 3.
					if (size < 2) {
						throw new AlarmConflictException();
					}
					List<Long> list = new ArrayList<Long>();
					
					long time;
					for (int i = 0; i < size; i++) {
						time = repeatTimes.get(i);
						if (time < 0) {
							continue;
						}
						time *= 1000;
						// Slot i is shifted by i days. DAY_IN_MILLIS is a long, which keeps the product
						// from overflowing int.
						long ms = i * DateUtils.DAY_IN_MILLIS;
						list.add(time + ms);
					}
					clock.setLoopGap(size);
					clock.setLoopTimes(list);
					
				} else if (subType == 10 && repeatTimes != null && !repeatTimes.isEmpty()) {
					// 按间隔天提醒时,间隔天数取自repeatTimes的第一项
					clock.setLoopGap(repeatTimes.get(0).intValue());
				} else if (type == 24) {
					// A type 24 clock that has never triggered is rejected.
					if (clock.getLastTriggered() == 0) {
						throw new AlarmConflictException();
					}
				} else if (type == 11 && subType == 5) {
					if (clock.getAlarmTime() < System.currentTimeMillis()) {
						throw new LogicException();
					}
				} else if (type == 29 || type == 17) {
					// The check below reads the type again, so these clocks are judged by the
					// rules for type 0.
					clock.setClockType(0);
				}

			}
		}

		if (clock != null) {
			boolean supported = false;
			final int type = clock.getClockType();
			final int subType = clock.getType();
			// Each case names the subtypes allowed for its type; a type with no case, or a subtype
			// not listed, leaves supported false and the save is refused.
			switch (type) {
				case 0:
					if (subType == 6 || subType == 3 || subType == 2 || subType == 0 || subType == 1) {
						supported = true;
					}
					
					break;
	
				case 1:
				case 2:
				case 19:
				case 20:
	
					if (subType == 0) {
						supported = true;
					}
					
					break;
	
				case 3:
				case 4:
				case 7:
				case 8:
				case 17:
				case 29:
	
					if (subType == 6) {
						supported = true;
					}
					
					break;
	
				case 5:
				case 6:
				case 9:
				case 10:
					if (subType == 1) {
						supported = true;
					}
					
					break;
	
				case 11:
					if (subType == 5 || subType == 3 || subType == 2 || subType == 6) {
						supported = true;
					}
					
					break;
	
				case 13:
					if (subType == 6 || subType == 3 || subType == 2 || subType == 1) {
						supported = true;
					}
					
					break;
				case 14:
				case 22:
				case 28:
					if (subType == 3) {
						supported = true;
					}
					
					break;
	
				case 16:
				case 23:
					if (subType == 7) {
						supported = true;
					}
					
					break;
	
				case 21:
					if (subType == 8 || subType == 2) {
						supported = true;
					}
					
					break;
	
				case 24:
					if (subType == 11) {
						supported = true;
					}
					
					break;
				case 25:
				case 1002:
					if (subType == 10) {
						supported = true;
					}
					
					break;
	
				case 26:
					if (subType == 6 || subType == 2 || subType == 0 || subType == 1) {
						supported = true;
					}
					
					break;
	
				case 27:
					if (subType == 12) {
						supported = true;
					}
					
					break;
				case 30:
					if (subType == 6 || subType == 3 || subType == 2 || subType == 0 || subType == 1 || subType == 17) {
						supported = true;
					}
					
					break;
				case 1001:
					if (subType == 8) {
						supported = true;
					}
					
					break;
				case 1003:
					if (subType == 0 || subType == 1 || subType == 2 || subType == 3 
							|| subType == 10 || subType == 6 || subType == 8 
							|| subType == 14 || subType == 15 || subType == 16
							|| subType == 7) {
						supported = true;
					}
					
					break;
			}
			
			if (supported) {
				LogicFactory.getAlarmLogic(context).saveClock(clock);
			} else {
				throw new AlarmConflictException();
			}
		}
		
		adjustState(clock);
	}
	
	public static void normalize(Clock clock) {
		if (!StringUtils.isNotEmpty(clock.getUuid())) {
			clock.setUuid(IdUtil.generateIdWithSuffix());
		}
		final int type = clock.getClockType();
		if ((type == 7
				|| type == 21
				|| type == 23
				|| type == 16
				|| type == 1003)) {
			final int subType = clock.getType();
			List<Long> repeatTimes = clock.getLoopTimes();
			if (repeatTimes == null) {
				repeatTimes = new ArrayList<Long>();
			}
			if (type == 7 && subType == 6) {
				// Stores the gap between alarm and creation in seconds, so an alarm 90,000 ms
				// after creation stores 90.
				final long timeMillis = (clock.getAlarmTime() - clock.getCreatedTime());
				repeatTimes.clear();
				repeatTimes.add(timeMillis / 1000);
				clock.setLoopTimes(repeatTimes);
				clock.setLoopType(13);
			} else if (type == 21 && subType == 8) {
				final int repeatCount = clock.getRepeatCount();
				// repeatCount weeks in milliseconds, computed in long because DAY_IN_MILLIS is a
				// long; two weeks gives 1,209,600,000, and the same form in days below gives
				// 259,200,000 for three.
				final long times = repeatCount * DateUtils.DAY_IN_MILLIS * 7;
				repeatTimes.clear();
				repeatTimes.add(Long.valueOf(times));
				clock.setLoopTimes(repeatTimes);
				clock.setLoopType(11);
			} else if ((type == 23 || type == 1003) 
					&& subType == 7) {
				final int repeatCount = clock.getRepeatCount();
				final long times = repeatCount * DateUtils.DAY_IN_MILLIS;
				repeatTimes.clear();
				repeatTimes.add(Long.valueOf(times));
				clock.setLoopTimes(repeatTimes);
				clock.setLoopType(11);
			} else if (type == 16) {
				final int repeatCount = clock.getRepeatCount();
				int index = 0;
				int size = repeatTimes.size();
				List<Long> list = new ArrayList<Long>();
				
				// Builds one slot per repeat count. Slot i takes the next stored time if it is
				// below i + 1 days and keeps its seconds within the day; otherwise the slot gets
				// -1 and the stored time waits for a later slot. With [3,600,000, 180,000,000] and
				// repeatCount 3 this yields [3600, -1, 7200], which save turns back into the
				// stored list.
				for (int i = 0; i < repeatCount && index < size; i++) {
					long oldTime = repeatTimes.get(index);
					long time = (i + 1) * DateUtils.DAY_IN_MILLIS;
					if (oldTime / time > 0) {
						list.add(-1L);
					} else {
						list.add(oldTime % DateUtils.DAY_IN_MILLIS / 1000);
						index++;
					}
				}
				size =  list.size();
				// Slots left after the stored times run out are filled with -1 up to repeatCount.
				while (size < repeatCount) {
					list.add(-1L);
					size = list.size();
				}
				clock.setLoopTimes(list);
			}
		}
		adjustState(clock);
	}

	/**
	 * 附加信息类型为6时,仅当子类型为0且有名称才保留,否则改为类型0
	 */
	private static void adjustState(Clock clock) {
		CalendarEvent calendarEvent = clock.getExtra();
		if (calendarEvent != null) {
			switch (calendarEvent.eventType) {
				case 6:
					if (clock.getType() == 0 && !TextUtils.isEmpty(clock.getName())) {
						break;
					}
					calendarEvent.eventType = 0;
					break;
				default:
					break;
			}
		}
	}

}
