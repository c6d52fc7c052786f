/*
 * Runnable behind the slideshow's 100 ms tick: each run calls onProgress(0) on each listener in
 * the owner's actions and then posts itself again on the owner's handler. deactivate removes it
 * from the handler, and once release nulls the handler, a pending run does nothing and the chain
 * stops.
 */
package com.elderix.sdk.ad.card;

import java.util.Iterator;

final class SlideshowTicker implements Runnable {
   final SlideshowAdView owner;

   SlideshowTicker(SlideshowAdView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if(this.owner.handler != null) {
         Iterator<ProgressListener> iterator = this.owner.actions.iterator();

         while(iterator.hasNext()) {
            ProgressListener listener = iterator.next();
            listener.onProgress(0);
         }

         this.owner.handler.postDelayed(this.owner.ticker, 100L);
      }

   }
}
