package com.torvonix.android.zdcalendar.events;

import com.squareup.otto.Bus;

/**
 * The app's one Otto bus. Screens register in their resume/start step and unregister in the
 * matching pause/stop step; events are delivered on the posting thread.
 */
public final class EventBus {
    private static final Bus BUS = new Bus(com.squareup.otto.ThreadEnforcer.ANY);

    private EventBus() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
