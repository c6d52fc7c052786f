/*
 * One tick of TaskScheduler: it runs the ready tasks that are due at the clock's current time,
 * then posts itself again.
 */
package com.elderix.sdk.ad;

final class ScheduleTick implements Runnable {
   final TaskScheduler scheduler;

   ScheduleTick(TaskScheduler scheduler) {
      this.scheduler = scheduler;
   }

   public final void run() {
      this.scheduler.runDue(this.scheduler.ready, this.scheduler.clock.getTime());
      this.scheduler.schedule();
   }
}
