package com.torvonix.android.zdcalendar.dialog;

/**
 * Receives the value a ResultFragment reports when a choice is made.
 */
public interface ResultListener {
    void onResult(Object result);
}
