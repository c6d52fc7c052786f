/*
 * Lists period lengths in days, each shown through the x_day string. The selected length gets a
 * different icon and text color. setSelectedDays changes the selection and redraws every row.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

import java.util.List;

public final class PeriodDaysAdapter extends BaseListAdapter<Integer> {

    private int selectedDays;

    public PeriodDaysAdapter(Context context, List<Integer> periodDays, int selectedDays) {
        super(context, periodDays);
        this.selectedDays = selectedDays;
    }

    public final void setSelectedDays(int selectedDays) {
        this.selectedDays = selectedDays;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The boxed list entry is unboxed directly to an int.
        int menstrualPeriodDays = getItem(position);
        PeriodDaysViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.menstrual_period_select_item, parent, false);
            viewHolder = new PeriodDaysViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_select_tag);
            viewHolder.days = (TextView) convertView.findViewById(R.id.days);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PeriodDaysViewHolder) convertView.getTag();
        }

        viewHolder.days.setText(getContext().getString(R.string.x_day,
				menstrualPeriodDays));
        // Both branches set the icon and text color, so a recycled row never keeps the selected
        // look of an earlier position.
        if (selectedDays == menstrualPeriodDays) {
            viewHolder.icon.setImageResource(R.drawable.menstrual_item_selected);
            viewHolder.days.setTextColor(getContext().getResources()
                    .getColor(R.color.item_text_color_selected));
        } else {
            viewHolder.icon.setImageResource(R.drawable.menstrual_item_normal);
            viewHolder.days.setTextColor(getContext().getResources()
                    .getColor(R.color.item_text_color_normal));
        }

        return convertView;
    }

    /**
     * Holds the icon and text views so a recycled row needs no new lookups.
     */
    private final class PeriodDaysViewHolder {
        ImageView icon;
        TextView days;
    }
}
