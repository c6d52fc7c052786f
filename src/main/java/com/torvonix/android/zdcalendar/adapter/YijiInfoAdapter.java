/*
 * Shows each list string as a colored summary label followed by a detail text looked up in the
 * auspicious_items string array resource. The array is loaded on the first getView and reused for
 * every later row. An entry matches when it starts with the row's title, and the text after the
 * title and one separator character becomes the detail.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

import java.util.List;

public final class YijiInfoAdapter extends BaseListAdapter<String> {
    /**
     * Color value passed straight to setTextColor for every summary label, not a resource id.
     */
    private int color;

    /**
     * Cached resource array; null until the first row is drawn.
     */
    private String[] auspiciousItems = null;

    public YijiInfoAdapter(Context context, List<String> items, int color) {
        super(context, items);
        this.color = color;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String title = getItem(position);

        YijiViewHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.yiji_info_item, parent, false);
            holder = new YijiViewHolder();
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            convertView.setTag(holder);
        } else {
            holder = (YijiViewHolder) convertView.getTag();
        }

        String detail = "";
        if (auspiciousItems == null) {
            auspiciousItems = getContext().getResources().getStringArray(R.array.auspicious_items);
        }

        // The first matching entry wins; if none matches, detail stays empty and only the title is
        // shown.
        for (String item : auspiciousItems) {
            if (item.startsWith(title)) {
                // Skips the title plus one separator character, so title "AB" with entry "AB:xyz"
                // yields "xyz".
                detail = item.substring(title.length() + 1);
                break;
            }
        }

        holder.summary.setTextColor(color);
        // The full-width colon is appended only when a detail was found.
        holder.summary.setText(title + (TextUtils.isEmpty(detail) ? "" : "："));

        holder.detail.setText(detail.trim());

        return convertView;
    }

    private final class YijiViewHolder {
        public TextView summary;
        public TextView detail;
    }
}
