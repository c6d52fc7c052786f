/*
 * Builds rows for event instances, each with a sized icon, a title, a day-distance label and a
 * date line. Birthday titles are filled from a template with the contact name and, when known, an
 * age shown in its own color. Other events get a title fitted to the view's paint. The gap label
 * counts whole days from today to the instance. The date line is lunar or Gregorian, with or
 * without the year, and for some birthdays ends with a constellation name. The typeface and icon
 * radius are loaded once in the constructor and shared by all rows.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.Horoscope;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Date;
import java.util.List;

public final class BirthdayEventAdapter extends BaseListAdapter<Instance> {
    /**
     * Pixel size passed to EventUtils.createEventIconSized for every row.
     */
    private int iconSize;
    private Typeface typeface;
    private int iconRadius;

    public BirthdayEventAdapter(Context context, List<Instance> instances, int iconSize) {
        super(context, instances);
        this.iconSize = iconSize;
        this.typeface = CalendarUtils.getTypeface(context, "fonts/AvenirLTLight.ttf");
        this.iconRadius  = context.getResources().getDimensionPixelSize(R.dimen.event_detail_icon_radius);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Instance item = getItem(position);
        BirthdayViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.birthday_event_item, parent, false);
            viewHolder = new BirthdayViewHolder();
            viewHolder.headerPadding = convertView.findViewById(R.id.header_padding);
            viewHolder.title = (TextView) convertView.findViewById(R.id.name);
            viewHolder.gapDay = (TextView) convertView.findViewById(R.id.gap_day);
            viewHolder.info = (TextView) convertView.findViewById(R.id.birthday_info);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BirthdayViewHolder) convertView.getTag();
        }

        // init headview padding
        if (position == 0) {
            viewHolder.headerPadding.setVisibility(View.VISIBLE);
        } else {
            viewHolder.headerPadding.setVisibility(View.GONE);
        }

        // init icon
        Drawable icon = EventUtils.createEventIconSized(getContext(), item.event.iconPath, iconSize, item.event.color, iconRadius);
        viewHolder.icon.setImageDrawable(icon);

        // init title
        TextView title = viewHolder.title;
        TextPaint paint = title.getPaint();
        CharSequence titleText = null;
        if (EventUtils.isBirthdayEvent(item.event)) {
            String contactName = item.event.personName;
            // A null contact name becomes empty, and the name is shortened against the title's
            // paint with a limit of 7 before going into the template.
            String name = ViewUtils.ellipsizeTextByPaint(contactName == null ? "" : contactName, paint, 7);
            // The template is filled with EventUtils.NAME_SLOT and then split around the age
            // marker by splitAtAgeMarker. This gives the text before and after the place where an
            // age goes.
            String desc = getContext().getString(R.string.birthday_detail_gap_desc_today, EventUtils.NAME_SLOT);
            String[] arr = EventUtils.splitAtAgeMarker(desc, name);
            int age = EventUtils.getAge(item);
            // A negative age means no age is shown, so the two halves are joined directly.
            if (age < 0) {
                titleText = new SpannableString(arr[0] + arr[1]);

            } else {
                String ageStr = getFormattedString(age);
                // The color span covers exactly the age text: with arr[0] of length 5 and ageStr
                // of length 3, characters 5 to 8 are colored.
                titleText = new SpannableString(arr[0] + ageStr + arr[1]);
                int color = getContext().getResources().getColor(R.color.birthday_event_list_head_age);
                ((SpannableString) titleText).setSpan(new ForegroundColorSpan(color),
                        arr[0].length(), arr[0].length() + ageStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            titleText = EventUtils.getFittedInstanceTitle(getContext(), item, paint);
        }
        title.setText(titleText);

        // init date
        TextView gapView = viewHolder.gapDay;
        long startTime = item.time;
        gapView.setTypeface(typeface);
        SimpleDate today = SimpleDate.today();
        SimpleDate other = SimpleDate.fromMillis(startTime);
        // The sign chooses the suffix below: positive deltas take day_after, negative ones take
        // before, and zero shows the today string instead.
        int dayDelta = SimpleDate.daysBetween(today, other);
        CharSequence gap = null;
        if (dayDelta == 0) {
            gap = getContext().getString(R.string.today);

        } else {
            // Counts the digits of the absolute delta. For a delta of -12 the text starts with
            // "12", so dayLen is 2 and the half-size span covers only the suffix after the number.
            int dayLen = Integer.toString(Math.abs(dayDelta)).length();
            String tail = getContext().getString(
                            dayDelta > 0 ? R.string.day_after : R.string.before);
            gap = new SpannableString(Math.abs(dayDelta) + tail);
            ((SpannableString) gap).setSpan(new RelativeSizeSpan(0.5f), dayLen, gap.length(),
            		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        gapView.setText(gap);

        // init info
        TextView info = viewHolder.info;
        Event event = item.event;
        boolean isLunarEvent = event.lunar;
        boolean isBirthday = EventUtils.isBirthdayEvent(event);
        // birthdays that ignore the year show month and day only
        boolean hideYear = isBirthday && event.ignoreYear > 0;

        // Birthdays take the event's start date, while other events take this instance's own time.
        Date day = isBirthday ? event.startDate : new Date(item.time);
        StringBuffer sb = new StringBuffer();

        if (isLunarEvent) {
            // With the year hidden only formatLunarDate is used; otherwise formatLunarWithRun is
            // called with true.
            LunarCalendar circa = new LunarCalendar(day);
            String dateString = hideYear ? 
            		CalendarUtils.formatLunarDate(getContext(), circa)
            		: CalendarUtils.formatLunarWithRun(getContext(), circa, true);
            sb.append(dateString);
        } else {
            String pattern = hideYear ? "MM-dd" : "yyyy-MM-dd";
            sb.append(DateTimeUtils.formatDate(day, pattern));
        }

        // The constellation is added for every Gregorian birthday and for lunar birthdays that
        // keep their year. Lunar birthdays without a year get none.
        if (isBirthday && (!isLunarEvent || !hideYear)) {
            sb.append(" " + Horoscope.getConstellationName(getContext(), day));
        }
        info.setText(sb.toString());
        return convertView;
    }

    private final class BirthdayViewHolder {
        public View headerPadding;
        public TextView title;
        public ImageView icon;
        public TextView gapDay;
        public TextView info;
    }
}
