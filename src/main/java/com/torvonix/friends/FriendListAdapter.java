/*
 * Renders each FriendBirthday as one list row showing photo, name, birthday, a check icon and a
 * status label. getView takes a recycled row when the list offers one and reaches its child views
 * through the ViewHolder kept in the row's tag. It then overwrites every view from the item at
 * that position. The birthday is formatted either as a lunar month and day through CalendarUtils
 * or as a zero-padded numeric date, and the year is left out when it is 0.
 */
package com.torvonix.friends;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.share.provider.model.FriendBirthday;
import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.zdcalendar.live.view.CacheableImageView;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.util.List;

public final class FriendListAdapter extends BaseListAdapter<FriendBirthday> {
    public FriendListAdapter(Context context, List<FriendBirthday> friends) {
        super(context, friends);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int labelResId;
        int bgResId;
        int colorResId;
        int visibility;

        FriendBirthday item = getItem(position);
        if (convertView == null) {
            // A row is inflated only when the list has no recycled view to offer. The holder
            // stores the five child lookups so later reuse skips findViewById.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.friends_list_item, null);
            holder = new ViewHolder();
            holder.headImage = (CacheableImageView) convertView.findViewById(R.id.renren_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.renren_name);
            holder.birthdayText = (TextView) convertView.findViewById(R.id.renren_birthday);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.renren_check);
            holder.labelText = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous item, so every view below must be set again
            // for this item.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.headImage.loadImage(item.photoUri, CacheManager.CacheType.Local);
        Context context = getContext();
        // The year is optional; when present it is padded to four digits
        String yearText;
        if (item.year != 0) {
            yearText = String.valueOf(item.year);
            // Each pass prepends one zero until the text is four characters long, so year 5
            // becomes "0005" and year 987 becomes "0987".
            for (int length = yearText.length(); length < 4; length++) {
                yearText = "0" + yearText;
            }
        } else {
            yearText = null;
        }
        String dateText;
        if (item.lunar) {
            String monthDayText = CalendarUtils.formatLunarMonthDay(context, item.month, item.day);
            // Only yearText's nullness is used here. The lunar year prefix comes from
            // formatChineseYear on the raw year, not from the padded text.
            dateText = yearText == null ? monthDayText : CalendarUtils.formatChineseYear(item.year) + monthDayText;
        } else {
            String monthText = String.valueOf(item.month);
            String dayText = String.valueOf(item.day);
            // A solar date of year 1990, month 3, day 7 gives "1990-03-07". With year 0 the same
            // date gives "03-07".
            if (monthText.length() == 1) {
                monthText = "0" + monthText;
            }
            if (dayText.length() == 1) {
                dayText = "0" + dayText;
            }
            dateText = yearText == null ? monthText + "-" + dayText : yearText + "-" + monthText + "-" + dayText;
        }
        holder.birthdayText.setText(dateText);
        holder.nameText.setText(item.name);
        if (item.isChecked()) {
            holder.checkImage.setImageResource(R.drawable.check_right);
        } else {
            holder.checkImage.setImageResource(R.drawable.check_wrong);
        }
        // Statuses 2 and 3 share the changed label and 1 gets the new label. Every other status
        // hides the label.
        if (item.status == 3 || item.status == 2) {
            labelResId = R.string.has_changed;
            bgResId = R.drawable.birthday_label_bg_updated;
            colorResId = R.color.white;
            visibility = View.VISIBLE;
        } else if (item.status == 1) {
            labelResId = R.string.add_new;
            bgResId = R.drawable.birthday_label_bg_new;
            colorResId = R.color.birthday_label_text;
            visibility = View.VISIBLE;
        } else {
            // With 0 the background resource is cleared. The > 0 checks below then skip setting
            // text and color, since the label is hidden anyway.
            bgResId = 0;
            visibility = View.GONE;
            colorResId = 0;
            labelResId = 0;
        }
        Resources res = getContext().getResources();
        holder.labelText.setBackgroundResource(bgResId);
        if (labelResId > 0) {
            holder.labelText.setText(res.getString(labelResId));
        }
        if (colorResId > 0) {
            holder.labelText.setTextColor(res.getColor(colorResId));
        }
        holder.labelText.setVisibility(visibility);
        return convertView;
    }

    /**
     * One holder is created per inflated row and stays attached to that row through its tag.
     */
    private final class ViewHolder {
        public CacheableImageView headImage;
        public TextView nameText;
        public TextView birthdayText;
        public ImageView checkImage;
        public TextView labelText;
    }
}
