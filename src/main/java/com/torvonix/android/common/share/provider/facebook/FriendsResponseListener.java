/*
 * Receives a friends page as a string and starts a FriendsParseTask for it, or reports code 4 when
 * the response is null.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareManager;

final class FriendsResponseListener implements Response.Listener<String> {
	final FacebookProvider owner;
	final ShareManager.ShareRequest callback;

	FriendsResponseListener(FacebookProvider owner, ShareManager.ShareRequest callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@SuppressLint("NewApi")
	@Override
	public void onResponse(String response) {
		if (null == response) {
			owner.notifyError(4);
		} else {
			FriendsParseTask task = new FriendsParseTask(owner, callback,
					response);
			// From Honeycomb on, execute() runs tasks one at a time on a single thread, so the
			// thread pool is requested explicitly to let parsing run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}
}
