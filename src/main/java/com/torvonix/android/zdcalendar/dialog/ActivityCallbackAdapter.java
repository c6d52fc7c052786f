package com.torvonix.android.zdcalendar.dialog;

/**
 * Implements Callback without overriding any method, and only holds the activity.
 */
final class ActivityCallbackAdapter implements ClockShareBaseActivity.Callback {
    final ClockShareBaseActivity activity;

    ActivityCallbackAdapter(ClockShareBaseActivity activity) {
        this.activity = activity;
    }
}
