/*
 * Callback that takes no arguments and returns nothing.
 */
package com.torvonix.android.zdcalendar.view;

public interface VoidCallback {
    void call();
}
