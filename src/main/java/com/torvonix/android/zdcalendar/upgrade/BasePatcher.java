/*
 * Ignores callbacks and applies only when upgrading from a known version below 42 to version 42 or
 * later.
 */
package com.torvonix.android.zdcalendar.upgrade;

import android.content.Context;

public abstract class BasePatcher implements Patcher {

    @Override
    public void setCallback(PatchCallback callback) {
    }

    @Override
    public boolean shouldApply(Context context, int oldVersion, int currentVersion) {
        return oldVersion >= 0 && currentVersion >= 42
            && 42 > oldVersion;
    }
}
