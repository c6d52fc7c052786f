/*
 * Mutable holder for the state of one content item: timestamps, a title and a label, and several
 * integer values (step, level, rank, score, flags, mode, sort index) set one by one through
 * setters. Only createdAt, title, expiresAt, level, mode and flags can be read back; step, label,
 * rank, score, duration and sortIndex have setters alone in this class.
 */
package com.torvonix.android.zdclock.model.clock;

/**
 * 内容状态
 */
public final class ContentState {
    private long createdAt;
    private String title;
    private int step;
    private int level;
    private String label;
    private int rank;
    private long expiresAt;
    private int score;
    /**
     * flags and mode are stored as given; nothing here checks or combines their bits or values.
     */
    private int flags;
    private int mode;
    private long duration;
    @SuppressWarnings("unused")
    private int sortIndex;
    
    public final long getCreatedAt() {
        return createdAt;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final long getExpiresAt() {
        return expiresAt;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final int getLevel() {
        return level;
    }

    public final void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public final int getMode() {
        return mode;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }
    
    public final void setFlags(int flags) {
        this.flags = flags;
    }
}
