/*
 * Shows a list of calendars and marks the selected row with the calendar's own colour. Each row
 * inflates calendar_item once and keeps its colour tag and name view in a ZCalendarViewHolder for
 * reuse; setSelectedPosition moves the highlight and redraws the list.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.ColorUtils;

import java.util.List;

public final class ZCalendarListAdapter extends BaseListAdapter<ZCalendar> {

    /**
     * Index of the highlighted row; no row matches if it lies outside the data.
     */
    private int selectedPosition;

    public ZCalendarListAdapter(Context context, List<ZCalendar> data, int selectedPosition) {
        super(context, data);
        this.selectedPosition = selectedPosition;
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ZCalendarViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = getInflater();
            convertView = inflater.inflate(R.layout.calendar_item, parent, false);

            holder = new ZCalendarViewHolder();
            holder.colorTag = convertView.findViewById(R.id.color_tag);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (ZCalendarViewHolder) convertView.getTag();
        }

        ZCalendar cal = getItem(position);

        // The selected row gets a solid fill of the calendar colour and text in that colour;
        // others get the ColorUtils tag drawable and black text. Both branches set every property
        // because reused rows keep the previous row's settings.
        if (position == selectedPosition) {
            holder.colorTag.setBackgroundDrawable(new ColorDrawable(cal.color));
            holder.nameView.setTextColor(cal.color);
        } else {
            holder.colorTag.setBackgroundDrawable(ColorUtils.createTagDrawable(cal.color));
            holder.nameView.setTextColor(Color.BLACK);
        }
        holder.nameView.setText(cal.name);

        return convertView;
    }

}
