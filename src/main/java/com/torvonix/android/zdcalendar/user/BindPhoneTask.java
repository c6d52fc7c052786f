/*
 * Binds a phone number to the account on a background thread and reports back on the UI thread.
 * The phone and country code come from the constructor, and the auth code is the first execute
 * argument. doInBackground returns the account service's result code. onPostExecute treats 200 as
 * success: it first sends a local PHONE_BINDED broadcast carrying the phone, then calls the
 * listener. Any other code goes to onError.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

public final class BindPhoneTask extends AsyncTask {

	private Context context;

	private BindPhoneTask.BindPhoneListener listener;

	private String phone;
	private int countryCode;

	public BindPhoneTask(Context context,
			BindPhoneTask.BindPhoneListener listener,
			String phone, int countryCode) {
		this.context = context;
		this.listener = listener;
		this.phone = phone;
		this.countryCode = countryCode;
	}

	/**
	 * args[0] is the SMS code, so execute needs at least one String. The start time is taken
	 * before the service call so that it can be passed to ensureMinDelay afterwards.
	 */
	private Integer bindPhone(String[] args) {
		long sTimeInMillis = System.currentTimeMillis();
		int resultCode = LogicFactory.getAccountService(this.context).bindPhone(phone, countryCode,
				args[0]);
		DateTimeUtils.ensureMinDelay(sTimeInMillis);
		return Integer.valueOf(resultCode);
	}

	protected final Object doInBackground(Object[] params) {
		// The cast holds because callers pass a String[], which with this raw AsyncTask becomes
		// the params array itself. An Object[] would fail here.
		return bindPhone((String[]) params);
	}

	/**
	 * The listener is optional, so cancellation is reported only when one was given.
	 */
	protected final void onCancelled() {
		super.onCancelled();
		if (listener != null)
			listener.onCancel();
	}

	protected final void onPostExecute(Object result) {
		Integer resultCode = (Integer) result;
		// 200 is the only success value; every other code, including negatives, goes to onError.
		if (200 == resultCode.intValue()) {
			Intent intent = new Intent("com.torvonix.android.zdcalendar.action.PHONE_BINDED");
			intent.putExtra("phone", phone);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			if (listener != null)
				listener.onSuccess();	
		}else if (listener != null)
			listener.onError(resultCode.intValue());
	}
	
	/**
	 * Callbacks come on the UI thread, from onPostExecute or onCancelled, and AsyncTask runs only
	 * one of those two per task.
	 */
	public static abstract interface BindPhoneListener {

		public abstract void onSuccess();
		
		public abstract void onError(int errorCode);

		public abstract void onCancel();
	}

}
