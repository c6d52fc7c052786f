/*
 * Rule for alarms that do not repeat: it is not periodic, has no unit, describes itself with the
 * no-repeat string, and gives Long.MAX_VALUE as its next time.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.schedule.AlarmItem;

public final class NeverRule extends BaseRepeatRule {

    @Override
    public boolean isPeriodic() {
        return false;
    }

    @Override
    public String describe(Context context, AlarmItem alarm) {
        return context.getString(AppConstants.StringRes.noRepeat);
    }

    @Override
    public Long getUnit(AlarmItem alarm) {
        return null;
    }

    @Override
    public long getNextTime(AlarmItem alarm) {
        // The same value comes back for every item, null included, and nothing is thrown.
        return Long.MAX_VALUE;
    }

}
