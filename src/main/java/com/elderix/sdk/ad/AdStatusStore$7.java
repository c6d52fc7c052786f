/*
 * Delivers one ad event to the owner's current ADEventListener, but only if the owner holds a
 * listener reference whose target is non-null. An impression calls onAdImpression with the ad id
 * as decimal text. A click calls onAdClick with that id and the data of the profile's trigger
 * response for this placement and event type. Other event types do nothing, and any exception is
 * swallowed.
 */
package com.elderix.sdk.ad;

import com.elderix.sdk.params.AdEventType;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.triggerresponse.TriggerResponse;
import com.intowow.sdk.ADEventListener;

final class AdStatusStore$7 implements Runnable {
    final AdStatusStore owner;

    private final int adId;
    private final String placement;
    private final AdEventType eventType;
    private final AdProfile profile;

    AdStatusStore$7(AdStatusStore adSessionStore, AdEventType adEventType, int i, AdProfile ad, String str) {
        this.owner = adSessionStore;
        this.eventType = adEventType;
        this.adId = i;
        this.profile = ad;
        this.placement = str;
    }

    @Override
    public void run() {
        try {
            if (this.eventType == AdEventType.IMPRESSION) {
                if (!(AdStatusStore.getListenerRef(this.owner) == null || AdStatusStore.getListenerRef(this.owner).get() == null)) {
                    ((ADEventListener) AdStatusStore.getListenerRef(this.owner).get()).onAdImpression(new StringBuilder(String.valueOf(this.adId)).toString());
                }
            } else if (this.eventType != AdEventType.CLICK) {
            } else {
                if (!(AdStatusStore.getListenerRef(this.owner) == null || AdStatusStore.getListenerRef(this.owner).get() == null)) {
                    // A missing response still delivers the click, with null as its data.
                    TriggerResponse action = this.profile.getResponse(this.placement, this.eventType);
                    ((ADEventListener) AdStatusStore.getListenerRef(this.owner).get()).onAdClick(new StringBuilder(String.valueOf(this.adId)).toString(), action != null ? action.getData() : null);
                }
            }
        } catch (Exception e) {
        }
    }
}
