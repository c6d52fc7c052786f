/*
 * Plain holder for a count together with first-seen and last-seen timestamps; every field has a
 * matching getter and setter, and nothing here relates the three values or checks them.
 */
package com.torvonix.android.zdclock.model;

public final class UsageStats {
    
    private int count;
    private long firstSeen;
    private long lastSeen;

    public final int getCount() {
        return count;
    }
    
    public final void setCount(int count) {
        this.count = count;
    }
    
    public final void setFirstSeen(long firstSeen) {
        this.firstSeen = firstSeen;
    }
    
    public final long getFirstSeen() {
        return firstSeen;
    }
    
    public final void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }
    
    public final long getLastSeen() {
        return lastSeen;
    }
}
