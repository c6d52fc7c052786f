package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.event.model.Instance;

import java.util.Comparator;

/**
 * Orders instances by begin time, with `time` as the reference point.
 */
final class InstanceTimeComparator implements Comparator {

    final BirthdayEventListActivity activity;
    final long time;

    InstanceTimeComparator(BirthdayEventListActivity activity, long time) {
        this.activity = activity;
        this.time = time;
    }

    @Override
    public int compare(Object i1obj, Object i2obj) {

        Instance i1 = (Instance) i1obj;
        Instance i2 = (Instance) i2obj;

        int result = 0;

        long t1 = i1.time;
        long t2 = i2.time;

        // Returns 1 when i1 begins later and time is not in (t2, t1], or when time is in (t1, t2].
        // Equal begins give 0, and every other case gives -1.
        if (t1 >= t2 && (this.time <= t2 || this.time > t1)) {
            if (t1 > t2) {
                result = 1;
            }
        } else {
            result = (t1 < this.time && this.time <= t2) ? 1 : -1;
        }
        return result;
    }
}
