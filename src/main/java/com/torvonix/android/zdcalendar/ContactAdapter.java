/*
 * Renders contact rows for the contact picker: each row shows a cached icon, the name, a formatted
 * birthday when one parses, and a letter header on the first row of each letter section.
 * sectionIndex maps a letter key to its first row position and also serves getSectionPosition for
 * side-bar jumps.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.zdcalendar.live.view.CacheableImageView;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ContactsUtils.BasicInfo;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;

import java.util.List;
import java.util.Map;

final class ContactAdapter extends BaseListAdapter<BasicInfo> {

    private Map<String, Integer> sectionIndex;

    public ContactAdapter(Context context, List<BasicInfo> contactList,
                          Map<String, Integer> sectionIndex) {
        super(context, contactList);
        this.sectionIndex = sectionIndex;
    }

    public final int getSectionPosition(String key) {
        // Returns -1 for a key with no section so callers can ignore letters that have no
        // contacts.
        return sectionIndex.get(key) == null ? -1 : sectionIndex.get(key);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BasicInfo basicInfo = getItem(position);
        View view;
        ContactViewHolder holder;

        if (convertView != null) {
            view = convertView;
            holder = (ContactViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.select_contact_item, parent, false);
            holder = new ContactViewHolder(this, (byte) 0);
            holder.icon = (CacheableImageView) view.findViewById(R.id.icon);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.birthday = (TextView) view.findViewById(R.id.birthday);
            holder.letter = (TextView) view.findViewById(R.id.letter);
            view.setTag(holder);
        }

        holder.icon.loadImage(basicInfo.iconPath, FileCache.CacheManager.CacheType.Local);
        holder.name.setText(basicInfo.name);

        String birthdayStr;
        String birBefore = basicInfo.birthday;
        // parseDateKeyInto fills nums as lunar flag, year, zero-based month and day; a failed
        // parse yields an empty string, which hides the birthday view.
        int[] nums = new int[4];
        if (!DateTimeUtils.parseDateKeyInto(birBefore, nums)) {
            birthdayStr = "";
        } else {
            int year = nums[1];
            int month = nums[2];
            int day = nums[3];
            boolean isLunar = nums[0] == 1;
            // Year 0 means the birthday has no year, so only month and day are printed.
            boolean noYear = year == 0;
            StringBuffer buffer = new StringBuffer();
            if (isLunar) {
                if (!noYear) {
                    buffer.append(CalendarUtils.formatChineseYear(year));
                }
                buffer.append(CalendarUtils.formatLunarMonthDay(getContext(), month + 1, day));
            } else {
                if (!noYear) {
                    buffer.append(year).append("-");
                }
                // Solar dates print year-month-day with twoDigits around month and day; e.g. nums
                // {0, 1990, 4, 7} appends 1990, a dash, twoDigits(5), a dash and twoDigits(7).
                buffer.append(DateTimeUtils.twoDigits(month + 1)).append("-")
                        .append(DateTimeUtils.twoDigits(day));
            }
            birthdayStr = buffer.toString();
        }
        if (TextUtils.isEmpty(birthdayStr)) {
            holder.birthday.setVisibility(View.GONE);
        } else {
            holder.birthday.setVisibility(View.VISIBLE);
            holder.birthday.setText(birthdayStr);
        }

        // sectionIndex holds the first position of each letter, so the header appears only on that
        // row and is hidden on the rest of the section.
        if (sectionIndex.get(basicInfo.letter) == position) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(basicInfo.letter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }

        return view;
    }
}
