/*
 * Throttles ad tracking events so that the same event is not dispatched again within a time
 * window. track keys an ImpressionTracker by id and creates it on first use with the reporter's
 * profile for the given key. The tracker looks up that profile's trigger response for the action
 * and request type, builds an event payload and hands it to the event dispatcher. Send times are
 * remembered per action id and request type.
 */
package com.elderix.sdk.ad;

import android.os.Bundle;

import com.elderix.sdk.cache.AdSession;
import com.elderix.sdk.params.EventPayload;
import com.elderix.sdk.params.RequestType;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.triggerresponse.TriggerResponse;

import java.util.HashMap;
import java.util.Map;

public final class ImpressionLimiter {
    private AdSession reporter = null;
    /**
     * Read at every check, so setIntervalMillis changes the window for all existing trackers at
     * once.
     */
    private long intervalMillis = 15000;
    private EventDispatcher dispatcher = null;
    /**
     * Keyed by the id passed to track; nothing here removes entries, so each distinct id keeps its
     * tracker for the limiter's lifetime.
     */
    private Map<String, ImpressionTracker> impressions = null;

    public ImpressionLimiter(AdSession reporter, EventDispatcher ed) {
        this.reporter = reporter;
        this.dispatcher = ed;
        this.impressions = new HashMap<String, ImpressionTracker>();
    }

    // Sends each action/request-type event at most once per intervalMillis unless the response is repeatable
    final class ImpressionTracker {
        private Map<String, Map<RequestType, Long>> impressionMap;
        private AdProfile ad;

        public ImpressionTracker(AdProfile profile) {
            this.ad = profile;
            this.impressionMap = new HashMap<String, Map<RequestType, Long>>();
        }

        public final void recordImpression(int playIndex, String reqId, String actionId,
                                     String placementName, RequestType te, String vrpBaseUrl,
                                     String creativeB64, String requestB64,
                                     String originalUrl, String relateCId) {
            Map<RequestType, Long> impMap = impressionMap.get(actionId);

            if (impMap == null) {
                impMap = new HashMap<RequestType, Long>();
                impressionMap.put(actionId, impMap);
            }

            long currentTimeMillis = System.currentTimeMillis();

            // Example with the 15000 ms default: a send at t=0 drops a repeat at t=10000 (10000 <
            // 15000) but allows one at t=15000.
            if (impMap.containsKey(te) && currentTimeMillis - impMap.get(te).longValue() < intervalMillis) {
                return;
            }

            boolean keepImp = false;

            if (this.ad != null) {
                TriggerResponse response = this.ad.getResponses().getResponse(actionId, te);
                if (response != null) {
                    Bundle b = EventPayload.build(placementName, this.ad, te, playIndex, reqId,
                            response, vrpBaseUrl, creativeB64, requestB64, originalUrl, relateCId);
                    dispatcher.dispatch(b);
                    keepImp = response.isRepeatable();
                }
            }

            // The time is also recorded when there is no profile or no matching response, so those
            // lookups are skipped for the next interval as well. A repeatable response never
            // records a time and is never throttled.
            if (!keepImp) {
                impMap.put(te, currentTimeMillis);
            }
        }
    }

    public final void track(int key, int playIndex, String reqId, String id, String actionId,
                            String placementName, RequestType reqType, String vrpBaseUrl, String creativeB64,
                            String reqB64, String originalUrl, String relateCId) {

        // The profile is fetched only when the tracker is created, so later calls with the same id
        // but another key keep using the first profile.
        if (this.impressions.get(id) == null) {
            impressions.put(id, new ImpressionTracker (this.reporter.getProfile(key)));
        }

        this.impressions.get(id).recordImpression(playIndex, reqId, actionId, placementName, reqType, vrpBaseUrl,
                creativeB64, reqB64, originalUrl, relateCId);
    }

    public final void setIntervalMillis(long millis) {
        this.intervalMillis = millis;
    }

    static AdSession getReporter(ImpressionLimiter limiter) {
        return limiter.reporter;
    }

    static EventDispatcher getDispatcher(ImpressionLimiter limiter) {
        return limiter.dispatcher;
    }

    public interface ImpressionCallback {
        public void onDone();
    }
}
