/*
 * Supplies list rows for a list of ZCalendar entries, each row showing a colour tag and the
 * calendar name, with one row marked as selected. The selected index is held here, and
 * setSelectedPosition replaces it and asks the list to redraw so that both the old and the new row
 * restyle. getView reuses a recycled row through the CalendarItemHolder stored as its tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.DrawUtils;

import java.util.List;

/**
 * 日历颜色Adapter
 */
public final class CalendarColorAdapter extends BaseListAdapter<ZCalendar> {
    /**
     * Index of the highlighted row; a value matching no position, such as -1, leaves every row
     * unhighlighted.
     */
    private int selectedPosition;

    public CalendarColorAdapter(final Context context, final List<ZCalendar> datas, final int selectedPosistion) {
        super(context, datas);

        selectedPosition = selectedPosistion;
    }

    /**
     * notifyDataSetChanged is needed because rows already on screen keep their old colours until
     * getView runs for them again.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        CalendarItemHolder holder;
        if (convertView == null) {
            view = getInflater().inflate(R.layout.calendar_item, parent, false);
            holder = new CalendarItemHolder();
            holder.colorTag = view.findViewById(R.id.color_tag);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CalendarItemHolder) view.getTag();
        }

        ZCalendar calendar = getItem(position);
        // The selected row gets a solid fill and its name in the calendar's colour; other rows get
        // a DrawUtils pressed-state tag drawable and black text.
        if (position == selectedPosition) {
            holder.colorTag.setBackgroundDrawable(new ColorDrawable(calendar.color));
            holder.nameView.setTextColor(calendar.color);
        } else {
            holder.colorTag.setBackgroundDrawable(DrawUtils.createPressedDrawable(calendar.color));
            holder.nameView.setTextColor(Color.BLACK);
        }
        // The name, tag and text colour are set on every call because a recycled row still shows
        // whatever the item it last displayed looked like.
        holder.nameView.setText(calendar.name);

        return view;
    }
}
