/*
 * Queued task that, once its timestamp is due, asks a ResponseThrottler to fire the trigger for
 * its id and key. ResponseThrottler keeps, per placement and event type, the time a trigger
 * response was last allowed. It lets a new call through only when no time is recorded or the
 * interval has passed. When the profile has a matching trigger response, it builds a bundle and
 * passes it to the event sink.
 */
package com.elderix.sdk.ad;

import android.os.Bundle;

import com.elderix.sdk.callback.QueuedTask;
import com.elderix.sdk.params.AdEventType;
import com.elderix.sdk.params.EventPayload;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.triggerresponse.TriggerResponse;

import java.util.HashMap;
import java.util.Map;

final class ThrottledTrigger implements QueuedTask {
    final ResponseThrottler owner;
    private final String triggerId;
    private final long timestamp;
    private final String key;

    ThrottledTrigger(ResponseThrottler throttler, String placementId, long ts, String k) {
        owner = throttler;
        triggerId = placementId;
        timestamp = ts;
        key = k;
    }

    @Override
    public void execute() {
        owner.fire(triggerId, key);
    }

    @Override
    public boolean isDue(long now) {
        // Due once now has reached the stored timestamp; the difference form gives the same answer
        // as now >= timestamp for ordinary clock values.
        return now - timestamp >= 0L;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getKey() {
        return key;
    }

    class ResponseThrottler {
        private AdProfile profile;
        private Map<String, Map<AdEventType, Long>> lastShown;

        public ResponseThrottler(AdProfile profile) {
            this.profile = profile;
            this.lastShown = new HashMap<String, Map<AdEventType, Long>> ();
        }

        public void trigger(int adId, String adType, String placementId, String category, AdEventType eventType, String param1, String param2, String param3, String param4, String param5) {
            // Creates the per-placement map on first use, so the lookup below never returns null.
            if (this.lastShown.get(placementId) == null) {
                this.lastShown.put(placementId, new HashMap<AdEventType, Long> ());
            }
            Map<AdEventType, Long> placementThrottle = this.lastShown.get(placementId);
            long now = System.currentTimeMillis();
            // With an interval of 1000 ms and a last time of 5000, a call at 5999 is skipped and a
            // call at 6000 goes through.
            if (!placementThrottle.containsKey(eventType) || now - placementThrottle.get(eventType) >= ThrottledTrigger.this.interval()) {
                boolean throttled = false;
                // With no profile, or no matching response, nothing is sent, yet the time is still
                // recorded below, so later calls for this placement and type are throttled too.
                if (this.profile != null) {
                    TriggerResponse triggerResponse = this.profile.getTriggerResponses().find(placementId, eventType);
                    if (triggerResponse != null) {
                        Bundle bundle = EventPayload.createTriggerBundle(category, this.profile, eventType, adId, adType, triggerResponse, param1, param2, param3, param4, param5);
                        ThrottledTrigger.this.eventSink().onEvent(bundle);
                        throttled = triggerResponse.isRepeatable();
                    }
                }
                // only record the time when the response does not allow repeating
                if (!throttled) {
                    placementThrottle.put(eventType, now);
                }
            }
        }
    }
}
