/*
 * Displays a list of strings as a single-choice list: the row whose position equals the stored
 * selected index gets the selected icon and color, and every other row gets the normal ones.
 * setSelected changes that index and triggers a redraw. Row views are reused through a holder
 * saved in the view's tag.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

import java.util.List;

public final class SingleChoiceAdapter extends BaseListAdapter<String> {
    /**
     * Package-visible index of the chosen row; it is only compared with positions, so an index
     * past the end highlights nothing.
     */
    int selected;

    public SingleChoiceAdapter(Context context, List<String> dataList, int selected) {
        super(context, dataList);
        this.selected = selected;
    }

    public final void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);

        SingleChoiceViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the item layout's root
            // element are not applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_choice_item, null);

            holder = new SingleChoiceViewHolder();
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.item_select);
            holder.text = (TextView) convertView.findViewById(R.id.list_item_text);

            convertView.setTag(holder);
        } else {
            holder = (SingleChoiceViewHolder) convertView.getTag();
        }

        // The text is set on every call because a recycled view still shows the previous row's
        // text.
        holder.text.setText(item);

        // Both states are written each time so a reused row cannot keep a stale highlight.
        if (position == selected) { // 选中的item
            holder.selectIcon.setImageResource(R.drawable.menstrual_item_selected);
            holder.text.setTextColor(getContext().getResources().getColor(R.color.item_text_color_selected));
        } else {
            holder.selectIcon.setImageResource(R.drawable.menstrual_item_normal);
            holder.text.setTextColor(getContext().getResources().getColor(R.color.item_text_color_normal));
        }
        return convertView;
    }

    private final class SingleChoiceViewHolder {
        ImageView selectIcon;
        TextView text;
    }
}
