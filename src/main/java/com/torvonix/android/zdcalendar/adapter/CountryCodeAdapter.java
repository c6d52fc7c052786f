/*
 * Lists country dialing entries as region and dial code. A section title and divider appear on the
 * first row of each run of equal names. Each entry's name is compared with the previous one
 * ignoring case, so entries with equal names must be adjacent for the sections to group correctly.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.user.SelectCountryCodeActivity;

import java.util.List;

public final class CountryCodeAdapter extends BaseListAdapter<SelectCountryCodeActivity.CountryCodeEntry> {
    public CountryCodeAdapter(Context context, List<SelectCountryCodeActivity.CountryCodeEntry> entries) {
        super(context, entries);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SelectCountryCodeActivity.CountryCodeEntry item = getItem(position);
        CountryCodeViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.country_code_item, parent, false);
            viewHolder = new CountryCodeViewHolder();
            viewHolder.divider = convertView.findViewById(R.id.index_divider);
            viewHolder.indexTitle = (TextView) convertView.findViewById(R.id.index_title);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CountryCodeViewHolder) convertView.getTag();
        }

        // Row 0 always starts a section. With names "A", "a", "B", rows 0 and 2 show a title and
        // row 1 does not.
        boolean isNewCategory = position == 0 ? true 
                : !getItem(position).name.equalsIgnoreCase(getItem(position - 1).name);
        // Both branches set visibility because recycled rows may carry the state of another
        // position.
        if (isNewCategory) {
            viewHolder.indexTitle.setText(item.name);

            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.indexTitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.indexTitle.setVisibility(View.GONE);
        }
        // Region and dial code are joined by the full-width colon.
        viewHolder.name.setText(item.region + "\uff1a" + item.dialCode);
        return convertView;
    }

    private final class CountryCodeViewHolder {
        public View divider;
        public TextView indexTitle;
        public TextView name;
    }
}
