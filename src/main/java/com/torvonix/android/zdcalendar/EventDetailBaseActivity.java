/*
 * Base for event detail screens. On create it cancels the notification tied to the launching
 * intent and registers an EventDetailBackReceiver for local EVENT_CHANGED broadcasts, and
 * onDestroy unregisters it. The start/stop and resume/pause callbacks pair the analytics session
 * calls and the page tracking calls.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.fragment.BaseFragmentActivity;

public class EventDetailBaseActivity extends BaseFragmentActivity {

    /**
     * Kept so onDestroy can unregister this same receiver. It is nulled afterwards, so a repeated
     * onDestroy does nothing.
     */
    private BroadcastReceiver changeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("test_calendar", "EventDetailBaseActivity");
        NotificationHelper.cancelNotifFromIntent(getApplicationContext(), getIntent());
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
        changeReceiver = new EventDetailBackReceiver(this);
        IntentFilter filter = new IntentFilter("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        // Local broadcasts stay within this app's process, so the EVENT_CHANGED that the detail
        // screen's deleteEvent sends also reaches this receiver.
        instance.registerReceiver(changeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (changeReceiver != null) {
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
            instance.unregisterReceiver(changeReceiver);
            changeReceiver = null;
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
}
