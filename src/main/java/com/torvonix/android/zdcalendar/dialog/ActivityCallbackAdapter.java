package com.torvonix.android.zdcalendar.dialog;

/**
 * Implements ShareListener without overriding any method, and only holds the activity.
 */
final class ActivityCallbackAdapter implements ClockShareBaseActivity.ShareListener {
    final ClockShareBaseActivity activity;

    ActivityCallbackAdapter(ClockShareBaseActivity activity) {
        this.activity = activity;
    }
}
