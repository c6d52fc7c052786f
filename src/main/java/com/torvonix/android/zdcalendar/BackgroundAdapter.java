/*
 * Builds the grid cells for SelectBackgroundActivity: each cell shows an item's preview image plus
 * overlays whose visibility follows the item's flags and the activity's current selectedId.
 * Inflated views carry a BackgroundViewHolder in their tag, so a recycled view skips the
 * findViewById lookups.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;

import java.util.List;

final class BackgroundAdapter extends BaseListAdapter<BackgroundItem> {

    final SelectBackgroundActivity activity;

    public BackgroundAdapter(SelectBackgroundActivity activity,
                             Context context, List<BackgroundItem> itemList) {
        super(context, itemList);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view;
        BackgroundViewHolder holder;
        BackgroundItem backgroundItem = getItem(position);

        if (convertView != null) {
            view = convertView;
            // A recycled view carries a holder here because the inflate branch sets the tag before
            // the view is ever returned.
            holder = (BackgroundViewHolder) view.getTag();
        } else {
            view =  inflater.inflate(R.layout.bg_selector_item, parent, false);
            holder = new BackgroundViewHolder(this, (byte) 0);
            holder.previewImage = (ImageView) view.findViewById(R.id.preview);
            holder.checkedView = view.findViewById(R.id.checked);
            holder.coverView = view.findViewById(R.id.cover_bg);
            holder.lockView = view.findViewById(R.id.lock);
            holder.hotView = view.findViewById(R.id.hot);
            view.setTag(holder);
        }

        holder.previewImage.setImageResource(backgroundItem.previewResId);

        boolean checked = false;
        // selectedId is a string; a null or non-numeric value leaves every tile unchecked, and
        // otherwise only the item whose id equals the parsed number is checked, e.g. "12" checks
        // the item with id 12.
        if (activity.backgroundSettings.selectedId != null) {
            try {
                int selectedBgId = Integer.parseInt(activity.backgroundSettings.selectedId);
                if (backgroundItem.id == selectedBgId) {
                    checked = true;
                }
            } catch (NumberFormatException e) {
                // 忽略
            }
        }

        holder.checkedView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        // Locked items show both the cover and lock overlays; unlocked items hide both.
        holder.coverView.setVisibility(backgroundItem.unlocked ? View.INVISIBLE : View.VISIBLE);
        holder.lockView.setVisibility(backgroundItem.unlocked ? View.INVISIBLE : View.VISIBLE);
        holder.hotView.setVisibility(backgroundItem.hot ? View.VISIBLE : View.INVISIBLE);

        return view;
    }
}
