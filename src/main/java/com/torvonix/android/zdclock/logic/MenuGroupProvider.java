package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.MenuGroup;

public interface MenuGroupProvider {
    /**
     * Returns the menu group for the given region.
     */
    public MenuGroup getMenuGroup(String region);
}
