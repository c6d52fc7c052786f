/*
 * Handler on the scheduler's looper thread that looks up the MessageHandler registered for a
 * message's what code in the owner's handlers table and passes the message to it. Codes with no
 * entry are dropped.
 */
package com.elderix.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class SchedulerHandler extends Handler {
   final SdkScheduler owner;

   SchedulerHandler(SdkScheduler scheduler, Looper looper) {
      super(looper);
      this.owner = scheduler;
   }

   @Override
   public final void handleMessage(Message message) {
      SdkScheduler.MessageHandler messageHandler = (SdkScheduler.MessageHandler)this.owner.handlers.get(message.what);
      if(messageHandler != null) {
         messageHandler.handle(message);
      }

   }
}
