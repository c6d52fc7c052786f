package com.torvonix.android.common.push;

import android.content.Context;
import android.text.format.DateUtils;

import com.torvonix.android.common.utils.NetworkUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushScheduler implements Scheduler {

	static final String URL_MESSAGE = "http://push.example/1/message/";
	static final String URL_POP = "http://push.example/1/pop/";

	private static Scheduler instance;
	private Timer timer;
	private TimerTask task;
	private Context context;
	
	private PushScheduler(Context context) {
		this.context = context;
	}
	
	/**
	 * Holds only the application context, so no activity or service is retained. Context arguments
	 * after the first call are ignored.
	 */
	static synchronized Scheduler getInstance(Context context) {
		if (instance == null) {
			instance = new PushScheduler(context.getApplicationContext());
		}

		return instance;
	}
	
    /**
     * Throttled per URL: a request is sent only if interval ms have passed since the last attempt.
     * The time is stored before fetching, so a failed fetch still blocks that URL, e.g. for one
     * hour with 3600000.
     */
    final void requestAndNotify(String url, TaskRunner params, long interval) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        PushStore store = PushStore.getInstance(context);
        long lastRequest = store.getLastRequestTime(url);
        if (System.currentTimeMillis() - lastRequest >= interval) {
            store.setLastRequestTime(url, System.currentTimeMillis());
        } else {
            return;
        }

        try {
            JSONObject json = PushClient.fetchPushJson(context, url, params.getParams());
            if (json != null) {
                int style = json.isNull("style") ? -1 : json.getInt("style");
                if (style == -1) {
                    if (url.equals(URL_MESSAGE)) {
                    } else if (url.equals(URL_POP)) {
                    }
                }

                List<Object> items = params.getItems();
                for (Object item : items) {
                }
            }
        } catch (JSONException ignored) {
        }
	}
    
    /*
     * (non-Javadoc)
     * @see com.torvonix.android.common.push.Scheduler#cancel()
     */
    @Override
    public final void cancel() {
        // Both fields are nulled, so a later schedule can start a fresh timer. Repeated calls do
        // nothing.
        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.torvonix.android.common.push.Scheduler#schedule(com.torvonix.android.common.push.TaskRunner)
     */
    @Override
    public final void schedule(TaskRunner params) {
        if (params == null) {
            return;
        }

        List<Object> items = params.getItems();
        // Only one timer runs at a time. A second schedule while it runs is ignored, even with
        // different params.
        if (items != null && !items.isEmpty() && timer == null) {
            task = new PushTask(this, params);
            timer = new Timer();
            // The first run comes after a random delay of up to one hour (3.6E06 ms), so devices
            // do not all request at once. It then repeats every hour.
            timer.schedule(task, (long) (Math.random() * 3.6E06), DateUtils.HOUR_IN_MILLIS);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.torvonix.android.common.push.Scheduler#dispatch(com.torvonix.android.common.push.TaskRunner)
     */
    @Override
    public final void dispatch(TaskRunner params) {
        if (params == null) {
            return;
        }

        List<Object> items = params.getItems();
        if (items != null && !items.isEmpty()) {
            // A new thread per call, because requestAndNotify does blocking network I/O.
            new Thread(new PushRunnable(this, params)).start();
        }
    }
}
