/*
 * Receives the number of rows added by a load. ApplyDataRunnable calls it after the adapter is
 * refreshed.
 */
package com.torvonix.android.zdcalendar.view;

public interface OnLoadedListener {
    void onLoaded(int delta);
}
