/*
 * Shows a palette of color values as swatches and marks the one equal to the selected color.
 * setSelectedColor moves the mark and redraws all swatches.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.zdcalendar.R;

import java.util.List;

public final class ColorSelectAdapter extends BaseListAdapter<Integer> {

    private int selectedColor;

    public ColorSelectAdapter(Context context, List<Integer> colors, int selectedColor) {
        super(context, colors);
        this.selectedColor = selectedColor;
    }

    public final void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The boxed list entry is unboxed directly to an int.
        int color = getItem(position);
        ColorViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.calendar_color_select_item, null);
            viewHolder = new ColorViewHolder();
            viewHolder.colorView = convertView.findViewById(R.id.color_view);
            viewHolder.selectedTag = convertView.findViewById(R.id.color_selected_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ColorViewHolder) convertView.getTag();
        }

        // Compared by int value, so every entry equal to selectedColor gets the tag, and recycled
        // rows are reset to GONE otherwise.
        if (selectedColor == color) {
            viewHolder.selectedTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedTag.setVisibility(View.GONE);
        }
        ((GradientDrawable) viewHolder.colorView.getBackground().mutate()).setColor(color);
        return convertView;
    }

    public final class ColorViewHolder {
        public View colorView;
        public View selectedTag;
    }
}
