/*
 * Single reset hook with no arguments and no return value.
 */
package com.torvonix.android.zdclock.logic;

public interface Resettable {

    void reset();

}
