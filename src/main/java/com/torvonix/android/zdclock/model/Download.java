/*
 * Serializable record of a named item with a count, a timestamp and a priority, all set through
 * setters; name, count and priority can be read back, while the timestamp is only stored.
 */
package com.torvonix.android.zdclock.model;

import java.io.Serializable;

public final class Download implements Serializable {
    private int count;
    private long timestamp;
    private String name;
    private int priority;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final int getCount() {
        return count;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }
}
