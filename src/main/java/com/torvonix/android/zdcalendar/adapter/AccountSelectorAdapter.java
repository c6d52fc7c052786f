/*
 * Renders each calendar account as an icon and a display name, reusing row views through a holder
 * kept in the view tag. The uid prefix picks both the icon resource and where the name comes from.
 * For the first two recognised prefixes, the name is the "user_name" field of the third-party JSON
 * block keyed by the uid. For the third prefix, the name is the second part of the uid as split by
 * CalendarShareUtils.splitKey.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.JsonNode;

import java.util.List;

public final class AccountSelectorAdapter extends BaseListAdapter<ZCalendar> {
    public AccountSelectorAdapter(Context context, List<ZCalendar> items) {
        super(context, items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ZCalendar item = getItem(position);
        AccountViewHolder viewHolder;
        // Inflation happens only when there is no recycled row; the holder caches the child
        // lookups so reused rows skip findViewById.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.account_selector_item, parent, false);
            viewHolder = new AccountViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccountViewHolder) convertView.getTag();
        }

        // Zero means no icon. A uid matching none of the three prefixes keeps 0 and an empty name,
        // so the row clears its image below.
        int iconRes = 0;
        // This block is fetched for every item, but only the first two branches read from it.
        JsonNode.JsonBlock jsBlock = item.getThirdParty().getObject(item.uid);
        String name = "";
        if (item.uid.startsWith("com.facebook")) {
            iconRes = R.drawable.facebook_account_tag;
            name = jsBlock.getString("user_name");

        } else if (item.uid.startsWith("com.renren")) {
            iconRes = R.drawable.renren_account_tag;
            name = jsBlock.getString("user_name");

        } else if (item.uid.startsWith("com.google")) {
            iconRes = R.drawable.google_account_tag;
            String[] ss = CalendarShareUtils.splitKey(item.uid);
            // Only a split into exactly two parts yields a name, which is the second part. Any
            // other result leaves the name empty while the icon stays set.
            if (ss != null && ss.length == 2) {
                name = ss[1];
                iconRes = R.drawable.google_account_tag;
            } else {
                name = "";
            }
        }

        // Clearing the drawable at 0 matters because a recycled row may still show the icon of its
        // previous item.
        if (iconRes > 0) {
            viewHolder.icon.setImageResource(iconRes);
        } else {
            viewHolder.icon.setImageDrawable(null);
        }
        viewHolder.name.setText(name);
        return convertView;
    }

    private final static class AccountViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
