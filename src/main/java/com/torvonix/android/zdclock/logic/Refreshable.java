/*
 * Single refresh hook with no arguments and no return value.
 */
package com.torvonix.android.zdclock.logic;

public interface Refreshable {
    public void refresh();
}
