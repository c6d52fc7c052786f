/*
 * Shows the phone's contacts in a list, each row with a photo, a name, an optional birthday and a
 * letter heading, next to a letter index strip whose touches go to a listener. onCreate marks the
 * result as cancelled, wires the views and the back button, then starts a load task and shows the
 * loading layout while it runs. ContactsAdapter turns each contact into a recycled row and reads a
 * letter-to-position map to decide which row carries a letter heading.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.zdcalendar.live.view.CacheableImageView;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ContactsUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.view.LetterListView;

import java.util.List;
import java.util.Map;

public class SelectContactsActivity extends Activity {
    View            loadingLayout;
    ListView        listView;
    ContactsAdapter adapter;

    TextView        overrideView;
    LetterListView  letterView;
    Handler         handler = new Handler();
    Runnable        updateTask = new HideLetterHintRunnable(this);

    LetterListView.OnLetterChangedListener letterTouchListener = new ContactsLetterListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so that leaving by back, or before any contact is chosen,
        // reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.select_contact);

        loadingLayout = findViewById(R.id.loading_layout);
        overrideView = (TextView) findViewById(R.id.override);
        listView = (ListView) findViewById(R.id.list_view);
        letterView = (LetterListView) findViewById(R.id.letter_view);
        letterView.setOnLetterChangedListener(letterTouchListener);

        // 设置标题。
        ((TextView) findViewById(R.id.topbarTitle)).setText(R.string.phone_contacts);

        // 设置响应事件。
        ContactsCancelClickListener cancelClickListener = new ContactsCancelClickListener(this);

        findViewById(R.id.topbarBackBtn).setOnClickListener(cancelClickListener);

        // The load task is handed the activity and runs asynchronously. The loading layout is made
        // visible right after execute() so it shows while the task works.
        ContactsLoadTask loadTask = new ContactsLoadTask(this);
        loadTask.execute();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter over the loaded contacts. letterPositions maps a group letter to the list position
     * where that letter's heading is drawn, and both getPositionForLetter and getView read it.
     */
    static final class ContactsAdapter extends BaseListAdapter<ContactsUtils.BasicInfo> {
        private Map<String, Integer> letterPositions;

        public ContactsAdapter(Context context, List<ContactsUtils.BasicInfo> cards, Map<String, Integer> letterPositions) {
            super(context, cards);

            this.letterPositions = letterPositions;
        }

        // Returns -1 when no contact is grouped under the letter.
        public final int getPositionForLetter(String letter){
            return letterPositions.get(letter) != null ? letterPositions.get(letter) : -1;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ContactsUtils.BasicInfo item = getItem(position);
            ViewHolder viewHolder;

            // Child views are inflated and looked up only for a new row. A recycled convertView
            // reuses the ViewHolder stored in its tag, so every field below must be set again on
            // each call.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.select_contact_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.icon = (CacheableImageView)convertView.findViewById(R.id.icon);
                viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
                viewHolder.birthdayView = (TextView)convertView.findViewById(R.id.birthday);
                viewHolder.letterLabel = (TextView)convertView.findViewById(R.id.letter);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // 联系人头像。
            viewHolder.icon.loadImage(item.photo, FileCache.CacheManager.CacheType.Local);

            // 设置用户名。
            viewHolder.nameView.setText(item.name);

            // 设置生日。
            int[] range = new int[4];

            // parseDateKeyInto fills range and returns false when the key can't be read, which
            // hides the birthday. Index 0 is the lunar flag, 1 the year, 2 the month (shown as
            // range[2] + 1) and 3 the day.
            String dateKey = item.birthday;
            final String birthdayText;

            if (!DateTimeUtils.parseDateKeyInto(dateKey, range)) {
                birthdayText = "";
            } else {
                int monthOfYear = range[2];
                int dayOfMonth = range[3];
                boolean isLunar = range[0] == 1;
                // A year of 0 counts as "no year", so only the month and day are shown.
                boolean isUncertain = range[1] == 0;
                int year = range[1];

                StringBuffer buff = new StringBuffer();

                // Lunar birthdays use the Chinese year format and the lunar month-day format. The
                // month again gets 1 added, and the year is dropped when it is 0.
                if (isLunar) {
                    if (!isUncertain) {
                        buff.append(CalendarUtils.formatChineseYear(year));
                    }

                    buff.append(CalendarUtils.formatLunarMonthDay(getContext(), monthOfYear + 1, dayOfMonth));
                } else {
                    // Solar example: range {0, 1990, 4, 7} builds 1990 and a dash, then month 5
                    // and day 7 through padTwoDigits, joined by a dash. With year 0, the year and
                    // its dash are left out.
                    if (!isUncertain) {
                        buff.append(year).append("-");
                    }
                    buff.append(DateTimeUtils.padTwoDigits(monthOfYear + 1)).append("-").append(DateTimeUtils.padTwoDigits(dayOfMonth));
                }

                birthdayText = buff.toString();
            }

            // Both visibility branches are needed because a recycled row may still show the
            // previous contact's birthday.
            if (TextUtils.isEmpty(birthdayText)) {
                viewHolder.birthdayView.setVisibility(View.GONE);
            } else {
                viewHolder.birthdayView.setVisibility(View.VISIBLE);
                viewHolder.birthdayView.setText(birthdayText);
            }

            // 设置组标签。
            int section = letterPositions.get(item.letter);

            // A heading shows only on the row whose position equals the stored position for its
            // letter. If "B" maps to 3, row 3 shows B and later B rows hide it; the GONE branch
            // also clears headings left on recycled rows.
            if (section == position) {
                viewHolder.letterLabel.setVisibility(View.VISIBLE);
                viewHolder.letterLabel.setText(item.letter);
            } else {
                viewHolder.letterLabel.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds a row's child views so findViewById runs only once per inflated row.
         */
        private final class ViewHolder {
            public CacheableImageView   icon;
            public TextView             nameView;
            public TextView             birthdayView;
            public TextView             letterLabel;
        }
    }
}
