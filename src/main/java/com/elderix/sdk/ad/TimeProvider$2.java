package com.elderix.sdk.ad;

import java.io.File;

import com.elderix.sdk.config.AdSettings;

final class TimeProvider$2 implements Runnable {
    final TimeProvider owner;

    TimeProvider$2(TimeProvider scheduler) {
        this.owner = scheduler;
    }

    @Override
    public void run() {
        AdSettings settings = TimeProvider.getController(this.owner).getCurrentSettings();
        // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory if it is missing.
        File eventsDir = TimeProvider.getContext(this.owner).getDir("I2WEVENTS", 0);
        TimeProvider.getStorage(this.owner).store(settings, eventsDir);
    }
}
