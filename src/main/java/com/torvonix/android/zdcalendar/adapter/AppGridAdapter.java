/*
 * Fills a grid with app entries, each cell showing the entry's icon resource and its title
 * resource resolved to text, with cells reused through a holder in the view tag.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.SideBarFragment;

import java.util.List;

public final class AppGridAdapter extends BaseListAdapter<SideBarFragment.AppEntry> {
    public AppGridAdapter(Context context, List<SideBarFragment.AppEntry> items) {
        super(context, items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SideBarFragment.AppEntry item = getItem(position);
        AppViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the grid's layout parameters are not applied at
            // inflation time.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_grid_item, null);
            viewHolder = new AppViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.app_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) convertView.getTag();
        }

        viewHolder.icon.setImageResource(item.iconRes);
        // titleRes is a string resource id resolved through BaseListAdapter.getString, not literal
        // text.
        viewHolder.label.setText(getString(item.titleRes));
        return convertView;
    }

    /**
     * Holds the two child views so a recycled cell needs no new lookups.
     */
    private final class AppViewHolder {
        public ImageView icon;
        public TextView label;       
    }
}
