/*
 * Initializes the owner's request manager with the current config settings and the app-private
 * "I2WEVENTS" directory, which getDir creates when it does not exist.
 */
package com.elderix.sdk.ad;

import java.io.File;

import com.elderix.sdk.config.AdSettings;

final class TimeProvider$2 implements Runnable {
    final SdkScheduler owner;

    TimeProvider$2(SdkScheduler scheduler) {
        this.owner = scheduler;
    }

    @Override
    public void run() {
        AdSettings settings = this.owner.getConfig().getSettings();
        File eventsDir = this.owner.getContext().getDir("I2WEVENTS", 0);
        this.owner.getRequestManager().initialize(settings, eventsDir);
    }
}
