/*
 * Service that keeps push checks running. A start intent carrying a TaskRunner is handed to
 * PushScheduler.schedule and kept in pushParams. ConnectivityReceiver, registered for the
 * service's lifetime, dispatches pushParams again whenever a connectivity broadcast finds a
 * network available. Destroying the service cancels the scheduler and unregisters the receiver.
 */
package com.torvonix.android.common.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class PushService extends Service {

	private BroadcastReceiver connectivityReceiver;
	TaskRunner pushParams;

	@Override
	public IBinder onBind(Intent intent) {

		// Started-only service; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter connectivityFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		connectivityReceiver = new ConnectivityReceiver(this);
		registerReceiver(connectivityReceiver,
				connectivityFilter);
	}

	@Override
	public void onDestroy() {
		PushScheduler.getInstance(getApplicationContext()).cancel();
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		TaskRunner pushParams = (TaskRunner) intent.getSerializableExtra(
				"extra_intent_push_params");
		// Assigned before the null check, so a start without the extra leaves pushParams null for
		// the receiver.
		this.pushParams = pushParams;
		if (pushParams == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		PushScheduler.getInstance(getApplicationContext()).schedule(pushParams);

		return super.onStartCommand(intent, flags, startId);
	}
}
