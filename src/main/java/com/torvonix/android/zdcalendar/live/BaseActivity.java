/*
 * Serves as the shared base for the app's activities. Every created activity goes into a static
 * list and stays there until its onDestroy runs. onCreate registers a schedule-finish receiver and
 * a screen on/off receiver, and onDestroy unregisters both. Listening for connectivity changes is
 * opt-in through registerConnectivityReceiver, and onDestroy also removes that receiver.
 * onHandleIntent and onNetworkChanged are empty hooks for subclasses to override.
 */
package com.torvonix.android.zdcalendar.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torvonix.android.zdcalendar.live.util.LiveUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Public and static, so every activity instance shares it; an entry is removed only when that
	 * activity's onDestroy runs.
	 */
	public static final List<Activity> activities = new ArrayList<Activity>();
	private BroadcastReceiver extraReceiver;

	private BroadcastReceiver networkReceiver;

    private BroadcastReceiver scheduleReceiver;

    /**
     * Created together with the instance, so onDestroy unregisters it without a null check; this
     * relies on onCreate having registered it.
     */
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    protected static boolean isResumable() {
        return true;
    }

    protected static void onPreInit() { }

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		activities.add(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvonix.android.zdclock.ACTION_SCHEDULE_FINISH");
		filter.addCategory("com.torvonix.android.zdclock.CATEGORY");
		
		scheduleReceiver = new ScheduleActionReceiver(this);
		registerReceiver(scheduleReceiver, filter);

        final IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_SCREEN_OFF);
        ifilter.addAction(Intent.ACTION_SCREEN_ON);
		
		registerReceiver(screenReceiver, ifilter);
	}
	
    @Override
    protected void onDestroy() {
		if (activities.contains(this)) {
			activities.remove(this);
		}
		
		super.onDestroy();

        // The null checks let onDestroy skip receivers that were never registered, and clearing
        // the fields keeps them from being unregistered twice.
        if (extraReceiver != null) {
            unregisterReceiver(extraReceiver);
            extraReceiver = null;
        }

        if (scheduleReceiver != null) {
            unregisterReceiver(scheduleReceiver);
            scheduleReceiver = null;
        }

        unregisterReceiver(screenReceiver);
        unregisterConnectivityReceiver();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();	
    }

    protected void onHandleIntent(Intent intent, int status) { }

    protected void onNetworkChanged(boolean available) { }

	protected final void registerConnectivityReceiver() {
        // The receiver is kept in a field so that unregisterConnectivityReceiver, or onDestroy,
        // can remove it later.
        networkReceiver = new SkipFirstReceiver(this);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(networkReceiver, filter);
	}

    protected final void refreshNetworkState() {
        // Reads the current connectivity right away and passes it to onNetworkChanged, so a
        // subclass can get the starting state without waiting for a broadcast.
        onNetworkChanged(LiveUtils.isNetworkConnected(this));
    }

    protected final void unregisterConnectivityReceiver() {
        // Thanks to the null reset, an explicit call followed by onDestroy unregisters the
        // receiver only once.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
}
