/*
 * Serializable progress record identified by an integer key fixed at construction, carrying a
 * label, a count, a status, and pending and failure counters that can only be reset to zero here.
 */
package com.torvonix.android.zdclock.model;

import java.io.Serializable;

public final class Progress implements Serializable {
    private String label;
    private int pending;
    private int failures;
    private int count;
    private int key;
    private int status = 0;
    
    public Progress(int key) {
        this.key = key;
    }
    
    public final String getLabel() {
        return label;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void resetPending() {
        pending = 0;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void resetFailures() {
        failures = 0;
    }
    
    /**
     * Two records are equal whenever their keys match, whatever their label, counts or status, and
     * hashCode returns the key itself, so the two agree when records are used as set or map keys.
     */
    @Override
    public final boolean equals(Object o) {
        if(o != null && o instanceof Progress) {
            return ((Progress) o).key == key;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return key;
    }
}
