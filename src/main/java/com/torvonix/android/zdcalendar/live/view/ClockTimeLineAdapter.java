/*
 * Shows clocks as a time line, grouped by how far each alarm time lies from midnight today.
 * getBucketIndex maps a clock to the first bound in DAY_BUCKETS that its alarm time falls before.
 * getBucketInfo compares a row's bucket with the previous row's to decide whether the row starts a
 * new group. getView unwraps each clock through ClockUnwrapper and fills a recycled
 * ClockTimeLineItemView. It sets the group header, divider and time text from the buckets and,
 * when mode is 0, passes inactive clocks to ClockLogic.finishClocks.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.ListBaseAdapter;
import com.torvonix.android.zdcalendar.live.util.ClockUnwrapper;
import com.torvonix.android.zdcalendar.live.util.DayLabels;
import com.torvonix.android.zdcalendar.util.ClockSummaryUtils;
import com.torvonix.android.zdclock.e.defaults.ClockUtils;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;

import java.util.Calendar;
import java.util.List;

public final class ClockTimeLineAdapter extends ListBaseAdapter<Clock> {
    /**
     * Bounds in days after midnight today; bucket i holds times before bound i. A time 3 days
     * ahead is not before 1 or 2 but is before 7, so it gets index 2. Past times get index 0. The
     * bounds must stay ascending, because the first bound that matches wins.
     */
    public static int[] DAY_BUCKETS = new int[]{1, 2, 7, 30, 183, 365};

    /**
     * getItemViewType always returns this single type.
     */
    private int itemViewType = 0;

    private int viewTypeCount = 2;

    /**
     * Mode 0 shows group headers and finishes inactive clocks; the value is also handed to each
     * new item view.
     */
    private int mode = 0;

    private ClockLogic clockLogic;

    public ClockTimeLineAdapter(Context context, List<Clock> list) {
        super(context, list);
        this.clockLogic = LogicFactory.getAlarmLogic(context.getApplicationContext());
    }

    // 返回提醒时间所在的第一个天数分组;超出所有分组时,特殊类型提醒再多占一个索引
    private static int getBucketIndex(Clock clock) {
        int index = 0;

        // Midnight in the device's default time zone, so the bounds count calendar days from today
        // rather than days from now.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long today = cal.getTimeInMillis();

        long t = clock.getAlarmTime();
        while (index < DAY_BUCKETS.length) {
            // The 1000L factor makes the product long. At index 5 it is 365 * 86,400,000 ms, which
            // is larger than an int can hold.
            long firstException = today + DAY_BUCKETS[index] * 1000L * 60 * 60 * 24;
            if (t < firstException ) {
                return index;
            }
            index++;
        }

        // Past the last bound, repeat-mode 17 clocks get index 7 and all others index 6.
        if (clock.getRepeatMode() != 17) {
            index = DAY_BUCKETS.length;
        } else {
            index = DAY_BUCKETS.length + 1;
        }
        return index;
    }

    /**
     * 第一个元素为第position项提醒的分组索引值,第二个值表示第postion项提醒是否是新分组的起始.
     * 若不是新分组起始,则不需要显示分组头
     * @param position 提醒在列表中的索引值
     * @param clock 分组索引值所对应的提醒 
     */
    private int[] getBucketInfo(int position, Clock clock) {
        int[] result = new int[2];

        // -1 for row 0, so the first row always starts a group, since every bucket index is 0 or
        // more.
        int ptb = -1;
        if (position != 0) {
            Clock prevAlarm = getItem(position - 1);
            prevAlarm = ClockUnwrapper.unwrap(prevAlarm);
            ptb = getBucketIndex(prevAlarm);
        }

        int cab = getBucketIndex(clock);

        result[0] = cab;
        // Only a larger index than the previous row's starts a group. For example, a previous
        // bucket of 1 and a current bucket of 2 give {2, 1}, while an equal or smaller index gives
        // 0 and no header.
        if (cab > ptb) {
            result[1] = 1;
        } else {
            result[1] = 0;
        }
        return result;
    }

    @Override
    public final int getItemViewType(int position) {
        // The fetched item is discarded; the result does not depend on the position.
        getItem(position);

        return itemViewType;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Clock rawClock = getItem(position);
        Clock clock = ClockUnwrapper.unwrap(rawClock);

        BaseClockTimeLineItemView timeLineItemView;
        View returnView;
        // New views get a ViewHolder tag, so a recycled convertView gives back its item view from
        // the tag.
        if (convertView == null) {
            timeLineItemView = new ClockTimeLineItemView(getContext(), mode);
            returnView = timeLineItemView;
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.itemView = timeLineItemView;
            returnView.setTag(viewHolder);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            timeLineItemView = viewHolder.itemView;
            returnView = convertView;
        }

        // A null entry returns the view without filling it.
        if (rawClock == null) {
            return timeLineItemView;
        }
        // setTime keeps the text it has when given none, so the summary set last shows, and the
        // day label only where a clock has no summary.
        timeLineItemView.setTime(DayLabels.dayLabel(getContext(), rawClock.getAlarmTime()));
        timeLineItemView.setTime(ClockSummaryUtils.getClockSummary(getContext(), rawClock));
        // This runs on every bind of an inactive clock, so finishClocks can be called again for
        // the same clock whenever its row is redrawn.
        if (!clock.isActive() && mode == 0) {
            clockLogic.finishClocks(java.util.Collections.singletonList(clock));
        }

        timeLineItemView.setTitle(rawClock.getName());
        timeLineItemView.setActiveState(clock.isActive());// 闹钟是否失效状态

        int[] bucketInfo = getBucketInfo(position, clock);

        // The divider under this row is indented when the next row starts a new group, and always
        // under the last row.
        if (position < getCount() - 1) {
            Clock nextAlarm = getItem(position + 1);
            nextAlarm = ClockUnwrapper.unwrap(nextAlarm);
            int[] nextBucketInfo = getBucketInfo(position + 1, nextAlarm);
            timeLineItemView.setDividerIndented((nextBucketInfo[1] == 1));
        } else {
            timeLineItemView.setDividerIndented(true);
        }

        if (bucketInfo[1] == 1 && mode == 0) {
            timeLineItemView.setCategory(bucketInfo[0]);
        } else {
            timeLineItemView.hideCategory();
        }

        String alarmTime = null;
        // Buckets 0 and 1 (before the end of tomorrow) show hours and minutes. Later buckets show
        // the "expected" string for special-type clocks and a day label for the rest.
        switch (bucketInfo[0]) {

            case 0:
            case 1:
                alarmTime = TimeUtils.formatTime(clock.getAlarmTime(), "HH:mm");
                break;

            default: {
                Context context = getContext();
                long alarmMills = clock.getAlarmTime();

                if (ClockUtils.isSpecialType(clock)) {
                    alarmTime = context.getString(R.string.expected);
                } else {
                    alarmTime = DayLabels.dayLabel(context, alarmMills);
                }
            }
        }
        timeLineItemView.setAlarmTime(alarmTime);

        return returnView;
    }

    @Override
    public final int getViewTypeCount() {
        return viewTypeCount;
    }

    final class ViewHolder {
        BaseClockTimeLineItemView itemView;
    }

    

}
