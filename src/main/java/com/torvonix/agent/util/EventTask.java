package com.torvonix.agent.util;

import android.content.Context;

import com.torvonix.agent.Agent;

import java.util.Map;

/** Runs Agent.cacheEvent for one event on the agent's worker thread. */
public final class EventTask implements Runnable {

    private final Context context;
    private final String name;
    private final Map<String, String> params;
    private final int acc;
    private final String url;
    private final int tp;

    public EventTask(Context context, String name, Map<String, String> params, int acc, String url, int tp) {
        this.context = context;
        this.name = name;
        this.params = params;
        this.acc = acc;
        this.url = url;
        this.tp = tp;
    }

    @Override
    public void run() {
        Agent.cacheEvent(Agent.getInstance(), context, name, params, acc, url, tp);
    }
}
