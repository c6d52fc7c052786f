/*
 * Manages one hourly-chime clock row through the clock DAO and the clock logic. Building the
 * single instance runs getOrCreateClock, which picks the first enabled clock with repeat count
 * zero. Failing that, it builds and saves a disabled clock that rings on the hour from 8 to 12 and
 * from 14 to 18. setActive and toggle both go through getOrCreateClock, so either may create that
 * clock, while isActive reads only the first clock row. Save failures are logged and reported as
 * false instead of thrown.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.util.Log;

import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.schedule.AlarmStateException;
import com.torvonix.android.zdclock.schedule.AlarmValidationException;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.logic.Toggleable;
import com.torvonix.android.zdclock.logic.impl.error.AlarmConflictException;
import com.torvonix.android.zdclock.logic.impl.error.AlarmDeleteException;
import com.torvonix.android.zdclock.logic.impl.error.LogicException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.Progress;
import com.torvonix.android.zdclock.util.AccountUtil;
import com.torvonix.android.zdclock.util.LogUtils;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils.InvalidDateException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class StrikeLogicImpl implements Toggleable {
    private static Toggleable instance = null;

    /**
     * Keeps one instance built from the application context; later calls return it and ignore
     * their context argument.
     */
    static Toggleable getInstance(Context context) {
        Log.d("StrikeLogicImpl", "getInstance");
        if (instance == null) {
            Log.d("StrikeLogicImpl", "new StrikeLogicImpl");
            instance = new StrikeLogicImpl(context.getApplicationContext());
        }
        return instance;
    }

    private com.torvonix.android.zdclock.logic.ClockLogic clockLogic;
    private com.torvonix.android.zdclock.logic.MediaLogic ringLogic;
    private com.torvonix.android.zdclock.logic.StrikeRepository strikeRepository;
    private com.torvonix.android.zdclock.database.ClockDao clockDao;
    private Context context;

    private StrikeLogicImpl(Context context) {
        this.context = context;
        clockLogic = ClockLogicImpl.getInstance(context);
        ringLogic = AlarmStore.getInstance(context);
        strikeRepository = StrikeRepositoryImpl.getInstance(context);
        clockDao = DaoFactory.getClockDao(context);

        // 启动初始化操作
        Log.d("StrikeLogicImpl", "initStrikeClock");
        // Runs in the constructor so the chime clock exists before any caller uses the instance.
        getOrCreateClock();
    }

    @Override
    public void setActive(boolean active) {
        Clock strikeClock = getOrCreateClock();
        // Writes the enabled flag by id through the DAO.
        clockDao.setEnabled(strikeClock.getId(), active);
    }

    @Override
    public boolean isActive() {
        // Reads the first clock row, which need not be the one getOrCreateClock picks; no row
        // gives false.
        Clock clock = clockDao.getFirst();
        return (clock == null) ? false : clock.isActive();
    }
    
    @Override
	public void toggle() {
    	// The clock is saved again through clockLogic only when it is active; this method itself
    	// never changes the active flag.
    	final boolean isActive = isActive();
    	if (isActive) {
        	Clock clock = getOrCreateClock();
        	saveClock(clock);
    	}
	}

    /**
     * Returns clockLogic's result. Each of the listed exceptions is logged and gives false, so
     * callers cannot tell a failed save from a false result.
     */
    private boolean saveClock(Clock clock) {
        // 创建Clock
        try {
            Log.d("StrikeLogicImpl", "save a new clock");
            return clockLogic.saveClock(clock);

        } catch (AlarmConflictException e) {
            Log.e("ZDClock", e.toString());
        } catch (InvalidDateException e) {
            Log.e("ZDClock", e.toString());
        } catch (LogicException e) {
            Log.e("ZDClock", e.toString());
        } catch (InvalidLoopGapException e) {
            Log.e("ZDClock", e.toString());
        } catch (AlarmDeleteException e) {
            Log.e("ZDClock", e.toString());
        } catch (AlarmValidationException e) {
            LogUtils.logError("saveClock", e);
        } catch (AlarmStateException e) {
            LogUtils.logError("saveClock", e);
        }
        return false;
    }

    private Clock getOrCreateClock() {
        Clock strikeClock = null;
        
        List<Clock> clocks = clockDao.findEnabled();
        if (clocks != null) {
            for (int i = 0; i < clocks.size(); ++i) {
            	// The first enabled clock with repeat count zero becomes the chime clock. Every
            	// other clock is only passed to existsById, whose result is discarded.
            	if (strikeClock == null && clocks.get(i).getRepeatCount() == 0) {
            		strikeClock = clocks.get(i);
            	} else {
            		long id = clocks.get(i).getId();
            		clockDao.existsById(id);
            	}
            }
        }
        
        if (strikeClock == null) {
			// 如果没有strike，创建一个新的clock
			strikeClock = new Clock();
			strikeClock.setVolume(1);
			strikeClock.setClockType(22);
			Progress progress = DaoFactory.getProfileDao(context).getProfile(strikeClock.getClockType());
			if (progress != null) {
			    strikeClock.setName(progress.getLabel());
			}
			strikeClock.setActive(false);
			strikeClock.setRepeatEndTime(1);
			// A fresh Clock may already carry a ringtone; the default alarm from the media logic
			// is used only when it has none. The lines after this need getRingtone to be non-null.
			if (strikeClock.getRingtone() == null) {
			    strikeClock.setRingtone(ringLogic.getDefaultAlarm());
			}
			strikeClock.getRingtone().setLooping(false);
			if (!StringUtils.isNotEmpty(strikeClock.getRingtone().getRingtonePath())) {
			    strikeClock.getRingtone().setRingtonePath(AccountUtil.getDefaultAccount(context));
			}

			// The alarm time is today at midnight, local time. For example, at 15:42:10.500 it
			// becomes 00:00:00.000 of the same day.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			strikeClock.setAlarmTime(calendar.getTimeInMillis());

			strikeClock.setLoopType(3);

			// 0:00、1:00、2:00、3:00、4:00、5:00、6:00、7:00点不报时
			// 13:00、19:00、20:00、21:00、22:00、23:00点不报时
			boolean interval[] = new boolean[24];
			for (int i = 0; i < 24; ++i) {
			    // Hours 8 to 12 and 14 to 18 are true, ten hours in all, which leaves silent
			    // exactly the hours listed in the comment above.
			    if ((i >= 8 && i <= 12) || (i >= 14 && i <= 18)) {
			        interval[i] = true;
			    } else {
			        interval[i] = false;
			    }
			}

			List<Long> times = new ArrayList<Long>();
			long hourAbsTimeMillis = 0;
			for (int i = 0; i < 24; ++i) {
			    if (interval[i]) {
			        // Each chosen hour becomes an offset from midnight in milliseconds; for
			        // example, hour 9 gives 9 × 3600000 = 32400000.
			        hourAbsTimeMillis = i * 3600000L;
			        times.add(hourAbsTimeMillis);
			    }
			}
			strikeClock.setLoopTimes(times);
			strikeClock.setLoopGap(24);
			strikeClock.setEnabled(false);
			
			// The clock goes through saveClock, so a failed save is only logged and the unsaved
			// clock is still returned; the next call searches the DAO again.
			saveClock(strikeClock);
        }
        return strikeClock;
    }
}
