package com.torvonix.android.zdcalendar.upgrade;

import android.content.Context;

/**
 * Patcher used to run some upgrade job when upgrading to a new version.
 */
public interface Patcher {
    /**
     * Set a callback for the patcher.
     */
    void setCallback(PatchCallback callback);

    /**
     * Run the patcher.
     */
    void apply(Context context);

    /**
     * If the patcher should be run.
     */
    boolean shouldApply(Context context, int oldVersion, int currentVersion);

    /**
     * Callback handed to a patcher before it runs.
     */
    interface PatchCallback {}
}
