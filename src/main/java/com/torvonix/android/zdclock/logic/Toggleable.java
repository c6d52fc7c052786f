/*
 * Boolean active state: setActive sets it, isActive reads it, and toggle changes it without taking
 * an argument.
 */
package com.torvonix.android.zdclock.logic;

public interface Toggleable {
    void setActive(boolean val);

    boolean isActive();

    void toggle();
}
