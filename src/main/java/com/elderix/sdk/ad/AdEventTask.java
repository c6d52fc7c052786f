/*
 * Forwards one impression or click for an ad to the listener that AdManager2's adEventHandler
 * holds. The ad id goes out as a decimal string. For a click, the profile's trigger response for
 * the trigger key supplies the extra data, or null when there is none. Any exception is swallowed
 * so that it never reaches the thread running the task.
 */
package com.elderix.sdk.ad;

import com.elderix.sdk.params.RequestType;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.triggerresponse.TriggerResponse;
import com.intowow.sdk.ADEventListener;

final class AdEventTask implements Runnable {
   final AdManager2 sdk;
   private final RequestType eventType;
   private final int adId;
   private final AdProfile adUnit;
   private final String triggerKey;

   AdEventTask(AdManager2 sdk, RequestType type, int ad_id, AdProfile ad, String trigger_key) {
      this.sdk = sdk;
      this.eventType = type;
      this.adId = ad_id;
      this.adUnit = ad;
      this.triggerKey = trigger_key;
   }

   public final void run() {
      try {
         if(this.eventType == RequestType.IMPRESSION) {
            // Both the holder and the listener it returns are checked for null, so nothing is sent
            // once the listener is gone.
            if(this.sdk.adEventHandler != null && this.sdk.adEventHandler.get() != null) {
               ((ADEventListener)this.sdk.adEventHandler.get()).onAdImpression((new StringBuilder(String.valueOf(this.adId))).toString());
            }
         } else if(this.eventType == RequestType.CLICK && this.sdk.adEventHandler != null && this.sdk.adEventHandler.get() != null) {
            // Only clicks look up a trigger response, and the lookup happens only after a listener
            // is found.
            TriggerResponse response = this.adUnit.getTriggerResponse(this.triggerKey, this.eventType);
            ((ADEventListener)this.sdk.adEventHandler.get()).onAdClick((new StringBuilder(String.valueOf(this.adId))).toString(), response != null?response.getData():null);
         }
      } catch (Exception ignored) {
         ;
      }

   }
}
