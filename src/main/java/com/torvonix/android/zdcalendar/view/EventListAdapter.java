/*
 * Binds the event list's flat rows to views. Each entry of EventListData's date map gives one date
 * title row followed by one row per event instance. A "load more" row is added at each end.
 * getView sorts each adapter position into one of three row kinds, inflates a view only when the
 * recycled view's id does not match, and keeps per-view references in an ItemViewHolder tagged on
 * the view. Colors, date labels and backgrounds are resolved from state held by the owning
 * EventListView.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;

import java.util.Calendar;
import java.util.Date;

final class EventListAdapter extends BaseAdapter {

    final EventListView list;
    private ZCalendar calendar;

    /**
     * Calls list.initDates() before any row is bound, so the date state on the list is set up
     * before getView runs.
     */
    public EventListAdapter(EventListView list, ZCalendar calendar) {
        this.list = list;
        this.calendar = calendar;
        list.initDates();
    }

    /**
     * Builds the loading row at either end. The label names the day just outside the loaded range.
     * In EventListData, rangeEnd moves to the earliest loaded date and rangeStart to the latest.
     * So the top row (end false) shows rangeEnd minus one day with the "before" suffix, and the
     * bottom row shows rangeStart plus one day with the "after" suffix.
     */
    private View createLoadingView(View v, ViewGroup parent, int position, boolean end) {
        if (v == null || v.getId() != R.id.event_list_loading) {
            v = LayoutInflater.from(list.getContext()).inflate(R.layout.event_list_loading, parent, false);
        }

        // 设置Adapter和View的联系
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        // A tagged holder of another type means the view was bound as a different row kind, so a
        // fresh type-2 holder is made.
        if (holder == null || holder.type != 2) {
            holder = new ItemViewHolder();
            holder.type = 2;
            holder.loadingText = (TextView) v.findViewById(R.id.content);
            v.setTag(holder);
        }
        // Loading rows store the adapter position, whereas title and event rows store the data
        // index.
        holder.position = position;

        Context ctx = list.getContext();

        SimpleDate mark;
        String lastDate;
        if (end) {
            mark = list.listData.getRangeStart().copy();
            mark.addDays(1);
            lastDate = ctx.getString(R.string.single_after);
        } else {
            mark = list.listData.getRangeEnd().copy();
            mark.addDays(-1);
            lastDate = ctx.getString(R.string.single_before);
        }
        // The date is formatted first and the suffix resource is appended after it. The whole
        // string is then inserted into the button text format.
        String date = DateTimeUtils.formatDate(new Date(mark.toMillis()), ctx.getString(R.string.date_pattern_yyyy_mm_dd));
        date += lastDate;
        String label = ctx.getString(R.string.event_list_loading_btn_text, date);
        holder.loadingText.setText(label);

        return v;
    }

    /**
     * Fills an event row and picks its accent color. A birthday calendar uses its own color.
     * Otherwise the event's calendar uid is mapped, if needed, and matched against list.calendars.
     * The first calendar with an equal uid supplies the color, which is used for both the icon and
     * the color bar.
     */
    private void bindEventView(View v, int position, Instance instance) {
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        if (holder == null || holder.type != 0) {
            holder = new ItemViewHolder();
            holder.type = 0;
            holder.contentText = (TextView) v.findViewById(R.id.content);
            holder.timeText = (TextView) v.findViewById(R.id.time);
            holder.iconView = (ImageView) v.findViewById(R.id.icon);
            holder.colorBar = v.findViewById(R.id.color_bar);
            v.setTag(holder);
        }
        holder.position = position;

        Context ctx = list.getContext();
        // 事件内容
        holder.contentText.setText(EventUtils.getFittedInstanceTitle(ctx, instance, holder.contentText.getPaint()));
        // 事件时间
        Event event = instance.event;
        // allDay equal to 1 shows the fixed all-day string instead of a clock time.
        if (event.allDay == 1) {
            holder.timeText.setText(R.string.quantian);
        } else {
            holder.timeText.setText(DateTimeUtils.formatDate(new Date(instance.time), "HH:mm"));
        }
        // 事件类型图标和颜色
        int color;
        if (CalendarHelper.isBirthdayCalendar(calendar)) {
            color = calendar.color;
        } else {
            String accountName = event.calendarUid;
            // Uids beginning with "com.google" are translated through list.calendarIdMap. If the
            // map has no entry, the uid is kept as is.
            if (accountName.startsWith("com.google")) {
                String name = (String) list.calendarIdMap.get(accountName);
                if (name != null) {
                    accountName = name;
                }
            } else if ("000000000000000000000000000000c06".equals(accountName)) {
                accountName = calendar.uid;
            }

            // 未找到对应日历时的默认颜色
            color = -14898702;
            for (ZCalendar cal : list.calendars) {
                if (TextUtils.equals(accountName, cal.uid)) {
                    color = cal.color;
                    break;
                }
            }
        }
        holder.iconView.setBackgroundDrawable(EventUtils.createEventIcon(ctx, event.iconPath, color, event.iconStyle));
        // 颜色条
        holder.colorBar.setBackgroundColor(color);
        // 根据时间背景色
        long today = DateTimeUtils.truncateToDay(System.currentTimeMillis());
        int resId = instance.time >= today ? R.drawable.event_list_item_bg_selector
                : R.drawable.event_list_past_item_bg_selector;
        v.setBackgroundResource(resId);
    }

    /**
     * Example: one date with two instances gives 3 data rows, so the count is 5. Positions 0 and 4
     * are the loading rows, and 1 to 3 are data rows.
     */
    @Override
    public int getCount() {
        // 加上第一个和最后一个的[加载更多]
        return list.listData.getRowCount() + 2;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as the item. Row content is looked up in listData by getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // 第一个item，[加载更多]
        if (position == 0) {
            v = createLoadingView(v, parent, position, false);
        } else if (position == getCount() - 1) { // 最后一个item，[加载更多]
            v = createLoadingView(v, parent, position, true);
        } else { // 事件行
            // Converts the adapter position into an index into listData's flat row sequence, which
            // excludes the top loading row.
            int i = EventListView.toDataPosition(position);
            ListRow row = list.listData.getRowAt(i);
            // getRowAt marks the title row of a date by leaving instance null.
            if (row.instance == null) { // 标题行
                if (v == null || v.getId() != R.id.event_list_title) {
                    v = LayoutInflater.from(list.getContext()).inflate(R.layout.event_list_title, parent, false);
                }

                SimpleDate date = row.date;
                ItemViewHolder holder = (ItemViewHolder) v.getTag();
                if (holder == null || holder.type != 1) {
                    holder = new ItemViewHolder();
                    holder.type = 1;
                    holder.dateText = (TextView) v.findViewById(R.id.date);
                    holder.intervalText = (TextView) v.findViewById(R.id.date_interval);
                    v.setTag(holder);
                }
                holder.position = i;

                Context ctx = list.getContext();

                // set date label
                String dateLabel;
                // The year is left out of the label when the date falls in list.currentYear.
                if (date.getYear() == list.currentYear) {
                    dateLabel = CalendarUtils.formatMonthDay(ctx, date.getMonth(), date.getDay());
                } else {
                    dateLabel = CalendarUtils.formatYearMonthDay(ctx, date.getYear(), date.getMonth(), date.getDay());
                }

                // 日期之后的附加文本使用单独的样式
                LunarCalendar calendarDate = new LunarCalendar(date.getYear(), date.getMonth(), date.getDay());
                String lunarText = CalendarUtils.getLunarMonthDayText(ctx, calendarDate);
                String dayOfWeek = CalendarUtils.getWeekNameFromCalendar(ctx, (Calendar) calendarDate);
                SpannableStringBuilder ssb = new SpannableStringBuilder(dateLabel);
                ssb.append("  ").append(dayOfWeek).append(" ").append(lunarText);
                // The offset skips the label and the two spaces, so both spans cover only the
                // weekday and lunar text. Example: a 6-character label gives spans from 8 to the
                // end.
                int start = dateLabel.length() + 2;
                int end = ssb.length();
                // INCLUSIVE_EXCLUSIVE means text typed at the span start would take the style, and
                // text typed at the end would not.
                ssb.setSpan(list.detailSizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(list.detailStyleSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.dateText.setText(ssb);

                // set diff day
                int diffDays = SimpleDate.daysBetween(SimpleDate.today(), date);
                String diff = DateTimeUtils.describeDayOffset(ctx, diffDays);
                holder.intervalText.setText(diff);

                // set colors
                int bgColorId;
                int textColorId;
                if (diffDays == 0) {
                    bgColorId = R.color.event_list_title_bg_today;
                    textColorId = R.color.app_text_highlight;
                } else if (diffDays > 0) {
                    bgColorId = R.color.event_list_title_bg_future;
                    textColorId = R.color.app_text_normal;
                } else {
                    bgColorId = R.color.event_list_title_bg_past;
                    textColorId = R.color.app_text_normal;
                }
                v.setBackgroundResource(bgColorId);
                int textColor = ctx.getResources().getColor(textColorId);
                holder.dateText.setTextColor(textColor);
                holder.intervalText.setTextColor(textColor);

                // A reused title view is always shown, whatever visibility it had before.
                v.setVisibility(View.VISIBLE);
            } else { // 事件Item
                // 设置Adapter和View的联系
                if (v == null || v.getId() != R.id.event_list_item) {
                    v = LayoutInflater.from(list.getContext()).inflate(R.layout.event_list_item, parent, false);
                }

                // The event view gets the data index i, not the adapter position.
                bindEventView(v, i, row.instance);
            }
        }
        return v;
    }
}
