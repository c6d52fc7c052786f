/*
 * Callbacks that UpdateManager uses for status changes and per-chunk download progress.
 */
package com.torvonix.android.common.update;

public interface UpdateListener {
    void onUpdateStatusChanged(UpdateInfo info);

    void onUpdateReset();
}
