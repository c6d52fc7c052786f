/*
 * Renders a list of strings as selectable rows in which the row at the stored selected position
 * gets the selected icon and text color, and every other row gets the normal ones. setSelected
 * replaces that position and asks the list to redraw, so the highlight moves without building a
 * new adapter. Row views are recycled through a view holder kept in each row's tag.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

import java.util.List;

public final class MenstrualPeriodAdapter extends BaseListAdapter<String> {
    /**
     * Zero-based position of the highlighted row; a value outside the list range leaves every row
     * in the normal style.
     */
    private int selected;

    public MenstrualPeriodAdapter(Context context, List<String> datas, int selected) {
        super(context, datas);
        this.selected = selected;
    }

    public final void setSelected(int day) {
        selected = day;
        // Without this notification, rows already on screen keep their old icon and color.
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String text = getItem(position);

        MenstrualViewHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.menstrual_period_select_item, parent, false);
            holder = new MenstrualViewHolder();
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.item_select_tag);
            holder.dayText = (TextView) convertView.findViewById(R.id.days);
            // The holder is stored in the tag so a recycled view can skip the findViewById lookups
            // in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (MenstrualViewHolder) convertView.getTag();
        }

        // Both branches set the icon and the color because a recycled view may still carry the
        // other state.
        if (position == selected) { // 选中的item
            holder.selectIcon.setImageResource(R.drawable.menstrual_item_selected);
            holder.dayText.setTextColor(getContext().getResources().getColor(R.color.item_text_color_selected));
        } else {
            holder.selectIcon.setImageResource(R.drawable.menstrual_item_normal);
            holder.dayText.setTextColor(getContext().getResources().getColor(R.color.item_text_color_normal));
        }
        holder.dayText.setText(text);

        return convertView;
    }

    private final class MenstrualViewHolder {
        public ImageView selectIcon;
        public TextView dayText;
    }
}
