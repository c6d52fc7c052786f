package com.torvonix.android.common.push;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What PushService is started with (extra "extra_intent_push_params"): which requests to make
 * (type 1 messages, 16 pops, 17 both), the query parameters and the items to notify about.
 */
public final class TaskRunner implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int type;
    private final HashMap<String, String> params;
    private final ArrayList<Object> items;

    public TaskRunner(int type, Map<String, String> params, List<Object> items) {
        this.type = type;
        this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        this.items = items == null ? new ArrayList<Object>() : new ArrayList<Object>(items);
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public List<Object> getItems() {
        return items;
    }
}
