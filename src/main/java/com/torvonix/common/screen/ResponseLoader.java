/*
 * Starts an asynchronous request described by a RequestConfig. It checks the network, calls
 * onStart, then hands a RequestRunnable to AsyncExecutor. The runnable and the ResultHandler,
 * bound to the main looper, read this object's package-private context, config and handler fields.
 */
package com.torvonix.common.screen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvonix.android.zdclock.async.AsyncExecutor;
import com.torvonix.android.common.utils.NetworkUtils;

public final class ResponseLoader {

	Handler handler;

	Context context;
	RequestConfig config;

	public ResponseLoader(Context c, RequestConfig conf) {
		handler = new ResultHandler(this, Looper.getMainLooper());
        context = c;
        config = conf;
	}

    public final void load() {
        // A null config makes load do nothing, and no callback is invoked.
        if (config != null) {
            RequestConfig.Callback callback = config.getCallback();
            // With no network the callback gets NETWORK_DISABLED at once, on the calling thread,
            // and no request is made.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                if (callback != null) {
                    callback.onResult(ResultHandler.NETWORK_DISABLED, null);
                }
                return;
            }
            if (callback != null) {
                callback.onStart();
            }
            AsyncExecutor.execute(new RequestRunnable(this, callback));
        }
    }

}
