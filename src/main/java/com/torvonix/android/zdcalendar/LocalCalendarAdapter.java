/*
 * Supplies rows for a list of MCalendar entries grouped under account headers, with the selected
 * row's name drawn in a given colour. A header appears on a row only when its accountName differs
 * from the row above, so the list must be ordered by account for each account to show a single
 * header. setSelectedPosition moves the highlight and redraws, and holders kept as view tags let
 * recycled rows skip view lookups.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

import java.util.List;

final class LocalCalendarAdapter extends BaseListAdapter<MCalendar> {
    private int selectedPosition;
    /**
     * A colour value, not a resource id, since it is passed straight to setTextColor.
     */
    private int selectedColor;

    public LocalCalendarAdapter(final Context context,
                                final List<MCalendar> datas, final int selectedPosition,
                                final int selectedColor) {
        super(context, datas);

        this.selectedPosition = selectedPosition;
        this.selectedColor = selectedColor;
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        LocalCalendarHolder holder;
        if (convertView == null) {
            view = getInflater().inflate(R.layout.local_calendar_item, parent, false);
            holder = new LocalCalendarHolder();
            holder.accountNameView = (TextView) view.findViewById(R.id.account_name);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (LocalCalendarHolder) view.getTag();
        }

        MCalendar calendar = getItem(position);

        // With accounts A, A, B, headers show on rows 0 and 2; TextUtils.equals treats two null
        // names as equal, so consecutive rows without an account share one header.
        if (position == 0
                || (!TextUtils.equals(getItem(position - 1).accountName, calendar.accountName))) {
            holder.accountNameView.setVisibility(View.VISIBLE);
            holder.accountNameView.setText(calendar.accountName);
        } else {
            // GONE rather than INVISIBLE, so a recycled row that showed a header before takes no
            // space for it now.
            holder.accountNameView.setVisibility(View.GONE);
        }

        if (position == selectedPosition) {
            holder.nameView.setTextColor(selectedColor);
        } else {
            holder.nameView.setTextColor(Color.BLACK);
        }

        // The shown name comes from CalendarHelper.getCalendarDisplayName, not from a field of the
        // MCalendar.
        holder.nameView.setText(CalendarHelper.getCalendarDisplayName(getContext(), calendar));

        return view;
    }
}
