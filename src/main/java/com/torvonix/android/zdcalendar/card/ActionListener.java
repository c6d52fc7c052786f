/*
 * Callback with no arguments, invoked when the action bar is clicked.
 */
package com.torvonix.android.zdcalendar.card;

public interface ActionListener {
    void onAction();
}
