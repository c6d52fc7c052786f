package com.torvonix.android.zdcalendar.listener;

import com.torvonix.android.zdclock.model.clock.Content;

/**
 * Told which live category the user picked in the category bar.
 */
public interface ModelListener {
    void onModelSelected(Content item);
}
