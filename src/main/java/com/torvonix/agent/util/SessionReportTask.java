package com.torvonix.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvonix.agent.Agent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the session that just ended as the event "session": its start and last pause time,
 * their difference and both channels.
 */
public final class SessionReportTask implements Runnable {

    private final Context context;
    private final String channel;
    private final String channel2;

    public SessionReportTask(Context context, String channel, String channel2) {
        this.context = context;
        this.channel = channel;
        this.channel2 = channel2;
    }

    @Override
    public void run() {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "session",
                Context.MODE_PRIVATE);
        long start = prefs.getLong("sessiontime", 0L);
        long end = prefs.getLong("pausetime", 0L);
        if (start == 0L) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("st", String.valueOf(start));
        params.put("et", String.valueOf(end));
        params.put("dr", String.valueOf(end - start));
        params.put("ch", channel);
        params.put("ch2", channel2);
        Agent.cacheEvent(Agent.getInstance(), context, "session", params, 1, "", 1);
    }
}
