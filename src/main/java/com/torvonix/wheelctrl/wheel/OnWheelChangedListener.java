package com.torvonix.wheelctrl.wheel;

/**
 * Told each time a wheel's current item changes, by scrolling or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onWheelChanged(WheelView wheel, int newValue);
}
