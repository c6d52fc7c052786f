package com.torvonix.android.zdcalendar.events;

/**
 * Tells the main screen whether the side bar may be dragged open.
 */
public final class SplashScrollEvent {
    public final boolean scrollable;

    public SplashScrollEvent(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
