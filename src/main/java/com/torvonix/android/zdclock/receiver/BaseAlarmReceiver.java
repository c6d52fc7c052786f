package com.torvonix.android.zdclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;

import java.util.List;

/**
 * Receives the alert armed by BaseAlarmScheduler (com.torvonix.android.zdclock.ACTION_ALARM_ALERT)
 * and hands the clocks due at its time to onAlarm; a due hourly-strike clock also sounds the strike.
 * Moving them on to their next time is left to the subclass.
 */
public abstract class BaseAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.torvonix.android.zdclock.ACTION_ALARM_ALERT".equals(intent.getAction())) {
            return;
        }
        long alarmTime = intent.getLongExtra("com.torvonix.android.zdclock.NextAlarmTime", 0L);
        List<Clock> clocks = LogicFactory.getAlarmLogic(context).createAlarmIntent(alarmTime);
        if (clocks != null && !clocks.isEmpty()) {
            for (Clock clock : clocks) {
                // the hourly strike clock (type 22) sounds the strike for its hour
                if (clock.getClockType() == 22) {
                    LogicFactory.getRingLogic(context).checkStrike(alarmTime);
                }
            }
            onAlarm(context, alarmTime, clocks);
        }
    }

    /**
     * @param now the time the alert was armed for
     * @param clocks the stored clocks that ring at that time
     */
    protected abstract void onAlarm(Context context, long now, List<Clock> clocks);
}
