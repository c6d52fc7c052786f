/*
 * Shows a clock's next occurrence on a card: a day label, a time or date in one of four layouts
 * chosen by how many days away it is, and a repeat summary. onBindData takes the fallback Instance
 * from the schema and reads times from the clock set through setData. When a clock time is 0 it
 * falls back to the instance's time. The schema's logic type then decides whether the day label
 * appears in the gap-days view or in the next-alarm view. Clicks are reported with the schema's
 * type and position.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.live.util.DayLabels;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.live.recommend.RepeatTextFormatter;
import com.torvonix.android.zdcalendar.util.DateFormatter;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.view.NoPaddingTextView;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.card.AlarmLogicCardSchema;

public class AlarmLogicCard extends BaseCard {

    public AlarmLogicCard(Context context) {
        super(context);
        // The layout is inflated here rather than in onInitView, so the views looked up in
        // onBindData already exist on the first bind.
        inflateLayout(R.layout.alarm_getup_logic_card_view);
    }

    public AlarmLogicCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(R.layout.alarm_getup_logic_card_view);
    }

    @Override
    protected final void onBindData() {
        AlarmLogicCardSchema alarmLogicCardSchema = (AlarmLogicCardSchema) schema;
        // The schema must be an AlarmLogicCardSchema. Its calendar object becomes the fallback
        // source of times and event text whenever the clock's own times are 0.
        instance = (Instance) alarmLogicCardSchema.getZCalendar();

        // Without a clock nothing is bound and the views keep their previous content.
        if (event != null) {
            NoPaddingTextView mTimeView = (NoPaddingTextView) findViewById(R.id.time);
            TextView mGapDaysView = (TextView) findViewById(R.id.gap_days);
            TextView mNextAlarmView = (TextView) findViewById(R.id.next_alarm);
            TextView mDateView = (TextView) findViewById(R.id.date);
            TextView mLoopView = (TextView) findViewById(R.id.loop);

            // Every path assigns dayOffset, label and repeatText before the logic-type block reads
            // them. nextTime is used only in the dated branch.
            long dayOffset;
            long nextTime;
            String label;
            String repeatText;
            // A type 30 clock with display time Long.MAX_VALUE shows the "expected" label and
            // hides time and date. dayOffset is set to 0 so the logic-type branch below picks the
            // near-day color.
            if (event.getClockType() == 30 && event.getNextAlarmTime() == Long.MAX_VALUE) {
                mGapDaysView.setText(getResources().getString(R.string.expected));
                mGapDaysView.setTextColor(getResources().getColor( R.color.user_text_color_green));
                mTimeView.setVisibility(View.GONE);
                mDateView.setVisibility(View.GONE);
                label = "";
                repeatText = RepeatTextFormatter.getInstance(getContext()).getRepeatText(event, DisplayInfo.isSimplifiedChinese());
                dayOffset = 0;
            } else {
                mTimeView.setVisibility(View.VISIBLE);
                mDateView.setVisibility(View.VISIBLE);
                TextView yearView = (TextView) findViewById(R.id.year);
                TextView afterTimeView = (TextView) findViewById(R.id.after_time);

                // A next time of 0 falls back to the instance time, and that value feeds only the
                // dayOffset calculation.
                nextTime = event.getNextTime();
                if (nextTime == 0 && instance != null) {
                    nextTime = instance.time;
                }
                // dayOffset is 0 for today, 1 for tomorrow, 2 for the day after, -1 for yesterday,
                // otherwise daysFromNow.
                if (TimeUtils.isToday(nextTime)) {// 今天
                    dayOffset = 0;
                } else if (TimeUtils.isTomorrow(nextTime)) {// 明天
                    dayOffset = 1;
                } else if (TimeUtils.isDayAfterTomorrow(nextTime)) {// 后天
                    dayOffset = 2;
                } else if (TimeUtils.isYesterday(nextTime)) {
                    dayOffset = -1;
                } else {
                    dayOffset = TimeUtils.daysFromNow(nextTime);
                }

                // displayTime can differ from nextTime. With a 0 display time and an instance
                // present, the trailing text is the event time text of the instance's event rather
                // than a formatted clock time.
                long displayTime = event.getNextAlarmTime();
                String afterTimeStr;
                if (displayTime == 0 && instance != null) {
                    afterTimeStr = EventUtils.getEventTimeText(getContext(), instance.event);
                    displayTime = instance.time;
                } else {
                    afterTimeStr = DateFormatter.formatTime(displayTime);
                }
                String date;
                String timeStr;
                // Chooses the layout from dayOffset. Offset 1 shows the time large with a dated
                // weekday below. Offset 40 shows month and day large with the year, the weekday
                // and the time beside it. Offset 400 shows a full date with the weekday and no
                // year. A past offset hides the large text and shows the date with the weekday and
                // the time.
                if (dayOffset == 0 || dayOffset == 1 || dayOffset == 2) {//今天,明天，后天
                    afterTimeView.setVisibility(View.INVISIBLE);
                    yearView.setVisibility(View.INVISIBLE);
                    mGapDaysView.setTextColor(getResources().getColor(R.color.clock_item_time_color));
                    date = DateFormatter.formatDateWithWeekday(displayTime);
                    timeStr = afterTimeStr;
                    mTimeView.setText(timeStr);
                    mDateView.setText(date);

                } else if (dayOffset > 2 && dayOffset < 365) {// 大于2天,且日历周期内
                    mGapDaysView.setTextColor(getResources().getColor( R.color.user_text_color_green));
                    afterTimeView.setVisibility(View.VISIBLE);
                    yearView.setVisibility(View.VISIBLE);
                    afterTimeView.setText(afterTimeStr);
                    date = DateFormatter.formatMonthDay(displayTime);
                    String day = DateFormatter.formatWeekday(displayTime);
                    timeStr = date;
                    mTimeView.setText(timeStr);
                    date = DateFormatter.formatYear(displayTime);
                    yearView.setText(date);
                    mDateView.setText(day);

                } else if (dayOffset >= 365) {// 大于日历日期
                    mGapDaysView.setTextColor(getResources().getColor(R.color.user_text_color_green));
                    afterTimeView.setVisibility(View.VISIBLE);
                    yearView.setVisibility(View.INVISIBLE);
                    afterTimeView.setText(afterTimeStr);
                    date = DateFormatter.formatDate(displayTime);
                    timeStr = date;
                    mTimeView.setText(timeStr);
                    String day = DateFormatter.formatWeekday(displayTime);
                    mDateView.setText(day);

                } else {//其他情况
                    mGapDaysView.setTextColor(getResources().getColor(R.color.user_text_color_green));
                    afterTimeView.setVisibility(View.VISIBLE);
                    mTimeView.setVisibility(View.INVISIBLE);
                    yearView.setVisibility(View.INVISIBLE);
                    String day = DateFormatter.formatDateWithWeekday(displayTime);
                    mDateView.setText(day);
                    afterTimeView.setText(afterTimeStr);
                }

                // With no event display time, the date views above and the day label below use the
                // instance time. Type 4 events show a recurrence summary as the date.
                if (event.getNextAlarmTime() == 0 && instance != null) {
                    displayTime = instance.time;
                    if (instance.event.type == 4) {
                        mDateView.setText(EventUtils.getRecurrenceText(getContext(), instance.event));
                    }
                }

                // The label is computed from displayTime after the instance fallback, not from
                // nextTime.
                label = DayLabels.eventLabel(getContext(), event, displayTime);
                mGapDaysView.setText(label);
                RepeatTextFormatter logic = RepeatTextFormatter.getInstance(getContext());
                repeatText = logic.getRepeatText(event, DisplayInfo.isSimplifiedChinese());
            }

            // For logic type 1 the label moves into the next-alarm view and the gap view is
            // hidden. The colour follows the same ranges as above: the near-day colour for offsets
            // 0 to 2 and green for everything else. Any other logic type shows the fixed
            // next-alarm text in green and keeps the gap view visible.
            if (1 == alarmLogicCardSchema.getLogicType()) {
                mNextAlarmView.setText(label);
                mGapDaysView.setVisibility(View.GONE);

                if (dayOffset == 0 || dayOffset == 1 || dayOffset == 2) {
                    mNextAlarmView.setTextColor(getResources().getColor(R.color.clock_item_time_color));
                } else if (dayOffset > 2 && dayOffset < 365) {// 大于2天,且日历周期内
                    mNextAlarmView.setTextColor(getResources().getColor(R.color.user_text_color_green));
                } else if (dayOffset >= 365) {// 大于日历日期
                    mNextAlarmView.setTextColor(getResources().getColor(R.color.user_text_color_green));
                } else {//其他情况
                    mNextAlarmView.setTextColor(getResources().getColor(R.color.user_text_color_green));
                }

            } else {
                mGapDaysView.setVisibility(View.VISIBLE);
                mNextAlarmView.setText(getResources().getString(R.string.next_alarm_text));
                mNextAlarmView.setTextColor(getResources().getColor(R.color.user_text_color_green));
            }
            // The loop line combines the clock with the repeat text chosen in whichever branch
            // ran.
            mLoopView.setText(LogicFactory.getAlarmLogic(getContext()).buildSummary(event, repeatText));
        }
    }

    @Override
    protected final void onBindEmpty() {

    }

    @Override
    protected final void onInitView() {

    }

    @Override
    public final void onClickCard() {
        // report click
        AlarmLogicCardSchema mAlarmLogicCardSchema = (AlarmLogicCardSchema) schema;
        // The label is always -1 and no ad id is sent.
        ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 0,
                mAlarmLogicCardSchema.getType(), mAlarmLogicCardSchema.position, event, -1, null);
    }
}
