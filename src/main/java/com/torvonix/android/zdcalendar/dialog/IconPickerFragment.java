/*
 * A picker that shows the default event icons in a grid and reports the chosen icon id as its
 * value. onCreateView fills the grid with IconAdapter and wires IconItemClickListener. That
 * listener writes selectedIcon and calls notifyResult, and getValue then returns the id boxed as
 * an Integer.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.util.EventUtils;

import java.util.List;

public final class IconPickerFragment extends PickerFragment {

    public static IconPickerFragment newInstance() {
        return new IconPickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.event_icon_panel, container, false);
        GridView gridView = (GridView) root.findViewById(R.id.icon_grid_view);
        gridView.setAdapter(new IconAdapter(getActivity(), EventUtils.getDefaultEventIcons(getActivity())));
        gridView.setOnItemClickListener(new IconItemClickListener(this));

        return root;
    }

    /**
     * Returns 0, boxed, until an icon is tapped.
     */
    @Override
    public Object getValue() {
        return selectedIcon;
    }

    /**
     * Icon id of the last tapped item; package-private so IconItemClickListener can set it.
     */
    int selectedIcon;

    /**
     * One grid cell: EventUtils.getIconResource maps iconId to a drawable, and label is shown as
     * the cell's name.
     */
    public static final class IconItem {
        public int iconId;
        public String label;
    }

    public static final class IconAdapter extends BaseListAdapter<IconItem> {

        public IconAdapter(Context context, List<IconItem> data) {
            super(context, data);
        }

        /**
         * When convertView is given, reuses it and takes its ViewHolder from the tag; a new cell
         * is inflated and tagged only when convertView is null. Both views are rebound on every
         * call, so a reused cell never keeps the previous item's icon or text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IconItem item = getItem(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.event_icon_item, parent, false);

                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iconView.setImageResource(EventUtils.getIconResource(item.iconId));
            holder.nameView.setText(item.label);

            return convertView;
        }

        private final class ViewHolder {
            public ImageView iconView;
            public TextView nameView;
        }

    }

}
