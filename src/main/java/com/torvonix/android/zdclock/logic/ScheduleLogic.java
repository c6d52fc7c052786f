/*
 * Supplies the list of available types as Download entries.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Download;

import java.util.List;

public interface ScheduleLogic {
    List<Download> getTypes();
}
