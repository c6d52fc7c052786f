package com.torvonix.agent.util;

import android.content.Context;

import org.json.JSONObject;

/** Keeps a crash report under key until StartupTask sends it. */
public final class ErrorWriteTask implements Runnable {

    private final Context context;
    private final JSONObject obj;
    private final String key;

    public ErrorWriteTask(Context context, JSONObject obj, String key) {
        this.context = context;
        this.obj = obj;
        this.key = key;
    }

    @Override
    public void run() {
        CachedWriteTask.append(context, key, obj);
    }
}
