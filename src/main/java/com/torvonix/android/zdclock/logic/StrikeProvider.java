/*
 * Looks up the MenuGroup for a region given as a string.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.MenuGroup;

public interface StrikeProvider {
    public MenuGroup getStrike(String region);
}
