/*
 * Shows a picker of calendar kinds and sends each tap to its own flow: an account-binding helper
 * for one entry, or CalendarEditorActivity with a prefilled ZCalendar for the others. Two optional
 * entries are shown only when the calendar stored under their fixed uid is absent or has a nonzero
 * status. A local broadcast receiver is registered in onCreate and removed in onDestroy, so it
 * listens for the calendar-changed action only while the screen exists. Each lifecycle pair also
 * reports to the analytics helpers.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

/**
 * 选择日历
 */
public class CalendarSelectActivity extends FragmentActivity implements OnClickListener {
    /**
     * Obtained from the application context in onCreate and read again in onClick, so clicks rely
     * on onCreate having run first.
     */
    private CalendarStore calendarStore;

    /**
     * Kept so that onDestroy unregisters the same instance that was registered; it is cleared
     * afterwards so a second unregister is skipped.
     */
    private BroadcastReceiver calendarChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_selector);
        TextView title = (TextView) findViewById(R.id.topbarTitle);
        title.setText(R.string.new_calendar_category);

        findViewById(R.id.topbarBackBtn).setOnClickListener(this);
        findViewById(R.id.select_google_cal).setOnClickListener(this);
        findViewById(R.id.select_birthday_cal).setOnClickListener(this);
        findViewById(R.id.select_custom_cal).setOnClickListener(this);
        calendarStore = DataProviders.getCalendarStore(getApplicationContext());
        ZCalendar birthdayCal = calendarStore.getByUid("000000000000000000000000000000c04");
        View birthdayView = findViewById(R.id.select_birthday_cal);
        View birthdayDividerView = findViewById(R.id.select_birthday_cal_divider);
        // The row shows when no calendar is stored under this uid or its status is not 0. For
        // example, a stored calendar with status 0 hides both the row and its divider, and the row
        // gets no click listener here.
        if (birthdayCal == null || birthdayCal.status != 0) {
            birthdayDividerView.setVisibility(View.VISIBLE);
            birthdayView.setVisibility(View.VISIBLE);
            birthdayView.setOnClickListener(this);
        } else {
            birthdayDividerView.setVisibility(View.GONE);
            birthdayView.setVisibility(View.GONE);
        }

        ZCalendar menstrualCal = calendarStore.getByUid("000000000000000000000000000000c05");
        View menstrualView = findViewById(R.id.select_menstrual_cal);
        View menstrualDividerView = findViewById(R.id.select_menstrual_cal_divider);
        // Same rule as the entry above, applied to the second optional calendar and its own uid.
        if (menstrualCal == null || menstrualCal.status != 0) {
            menstrualDividerView.setVisibility(View.VISIBLE);
            menstrualView.setVisibility(View.VISIBLE);
            menstrualView.setOnClickListener(this);
        } else {
            menstrualDividerView.setVisibility(View.GONE);
            menstrualView.setVisibility(View.GONE);
        }

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        calendarChangeReceiver = new CalendarSelectFinishReceiver(this);
        // Only broadcasts sent through LocalBroadcastManager with exactly this action string reach
        // the receiver; system-wide broadcasts do not.
        IntentFilter intentFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        lbm.registerReceiver(calendarChangeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (calendarChangeReceiver != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            lbm.unregisterReceiver(calendarChangeReceiver);
            calendarChangeReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventLogger.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryReporter.initFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryReporter.endFlurrySession(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.topbarBackBtn:
            finish();
            break;

        case R.id.select_google_cal:
            // Passes null as the second argument; how that is handled is up to CalendarHelper.
            CalendarHelper.bindGoogleCalendar(this, null);
            break;

        case R.id.select_birthday_cal:
            Intent birthdayIntent = new Intent(this, CalendarEditorActivity.class);
            // Starts from a fresh template calendar rather than the stored one, so the editor
            // opens with the template's field values.
            ZCalendar birthdayCal = CalendarHelper.createBirthdayCalendar(this);
            ZCalendar storedBirthdayCal = calendarStore.getByUid("000000000000000000000000000000c04");
            // When a calendar already exists under the same uid, its id is copied onto the
            // template, so the object handed to the editor carries the stored row's id.
            if (storedBirthdayCal != null) {
                birthdayCal.id = storedBirthdayCal.id;
            }
            // updateTime is reset to 0 whether or not a stored calendar was found.
            birthdayCal.updateTime = 0L;
            // putExtra only accepts a ZCalendar because it is Parcelable or Serializable; the
            // editor reads it back under the key "calendar".
            birthdayIntent.putExtra("calendar", birthdayCal);
            startActivity(birthdayIntent);
            break;

        case R.id.select_menstrual_cal:
            Intent menstrualIntent = new Intent(this, CalendarEditorActivity.class);
            ZCalendar menstrualCal = CalendarHelper.createMenstrualCalendar(this);
            ZCalendar storedMenstrualCal = calendarStore.getByUid("000000000000000000000000000000c05");
            if (storedMenstrualCal != null) {
                menstrualCal.id = storedMenstrualCal.id;
            }
            menstrualCal.updateTime = 0L;
            menstrualIntent.putExtra("calendar", menstrualCal);
            startActivity(menstrualIntent);
            break;

        case R.id.select_custom_cal:
            Intent gcalIntent = new Intent(this, CalendarEditorActivity.class);
            // Unlike the two entries above, the custom calendar gets no stored-uid lookup, so it
            // always starts without a copied id.
            ZCalendar localCal = CalendarHelper.createCustomCalendar(this);
            gcalIntent.putExtra("calendar", localCal);
            startActivity(gcalIntent);
            break;

        default:
            break;
        }
    }
}
