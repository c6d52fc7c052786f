/*
 * Lists calendars for selection, grouping them under account headers and marking one selected row.
 * Each row inflates local_calendar_item once and keeps its two text views in an
 * MCalendarViewHolder tag for reuse. Headers compare each item with the previous one, so each
 * account gets a single header only if the list arrives ordered by account; accounts A, B, A would
 * show three headers.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

import java.util.List;

final class MCalendarListAdapter extends BaseListAdapter<MCalendar> {

    /**
     * Position of the highlighted row; a value outside the data range highlights nothing.
     */
    private int selectedPosition;
    private int selectedColor;

    public MCalendarListAdapter(Context context, List<MCalendar> data, int selectedPosition,
                                int selectedColor) {
        super(context, data);
        this.selectedPosition = selectedPosition;
        this.selectedColor = selectedColor;
    }

    /**
     * notifyDataSetChanged redraws the visible rows so the old selection loses its colour.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MCalendarViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = getInflater();
            convertView = inflater.inflate(R.layout.local_calendar_item, parent, false);

            holder = new MCalendarViewHolder();
            holder.accountNameView = (TextView) convertView.findViewById(R.id.account_name);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (MCalendarViewHolder) convertView.getTag();
        }

        MCalendar cal = getItem(position);

        // the account name is shown only above the first calendar of each account
        if (position == 0 || !TextUtils.equals(getItem(position - 1).accountName, cal.accountName)) {
            holder.accountNameView.setVisibility(View.VISIBLE);
            holder.accountNameView.setText(cal.accountName);
        } else {
            holder.accountNameView.setVisibility(View.GONE);
        }

        // The selected name uses selectedColor and all others black; both branches set the colour
        // because a reused row may still carry the previous row's colour.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(selectedColor);
        } else {
            holder.nameView.setTextColor(Color.BLACK);
        }
        holder.nameView.setText(CalendarHelper.getCalendarDisplayName(getContext(), cal));

        return convertView;
    }
}
