/*
 * Calls poll with the current time. While poll returns true and the view exists, a new poller is
 * posted on the view 100 ms later. Any exception ends the loop silently.
 */
package com.elderix.sdk.ad.card;

class PollingTask$1 implements Runnable {
   final PollingTask pollingTask;

   PollingTask$1(final PollingTask pollingTask) {
      this.pollingTask = pollingTask;
   }

   @Override
   public void run() {
      try {
         if (this.pollingTask.poll(System.currentTimeMillis()) && this.pollingTask.view != null) {
            this.pollingTask.view.postDelayed(PollingTask.createPoller(this.pollingTask), 100L);
         }
      }
      catch (Exception ex) {}
   }
}
