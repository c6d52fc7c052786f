package com.torvonix.android.zdcalendar.events;

/**
 * Posted when a toolbar view asks for the side bar; viewId is the clicked view.
 */
public final class SidebarOpenEvent {
    public final int viewId;

    public SidebarOpenEvent(int viewId) {
        this.viewId = viewId;
    }
}
