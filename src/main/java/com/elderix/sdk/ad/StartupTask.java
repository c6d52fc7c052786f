/*
 * Runs once on the scheduler thread to initialize the event tracker with the session settings and
 * a private app directory named I2WEVENTS, which getDir creates if absent.
 */
package com.elderix.sdk.ad;

import java.io.File;

import com.elderix.sdk.config.AdSettings;

final class StartupTask implements Runnable {
   final SdkScheduler owner;

   StartupTask(SdkScheduler scheduler) {
      this.owner = scheduler;
   }

   @Override
   public final void run() {
      AdSettings settings = this.owner.config.getSettings();
      File eventsDir = this.owner.context.getDir("I2WEVENTS", 0);
      this.owner.requestManager.initialize(settings, eventsDir);
   }
}
