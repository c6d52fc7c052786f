/*
 * Handles scheduler bus messages and acts only on EVENT_TRACKING. For that type it parses the
 * event properties from the message bundle as JSON and passes them, with the event type, to the
 * request manager's custom tracking. Every other type is ignored.
 */
package com.elderix.sdk.sync;

import android.os.Bundle;
import android.os.Message;

import com.elderix.sdk.ad.EventBus;
import com.elderix.sdk.ad.SdkScheduler;
import com.elderix.sdk.util.Logger;

import org.json.JSONObject;

public final class EventMessageHandler2 implements SdkScheduler.MessageHandler {

    private SdkScheduler sdk;

    public EventMessageHandler2(SdkScheduler scheduler) {
        this.sdk = null;
        this.sdk = scheduler;
    }

    @Override
    public final void handle(Message msg) {
        try {
            Bundle params = msg.getData();
            // The bundle's "type" int is an ordinal into EventType; a value out of range throws
            // and is logged by the outer catch.
            EventBus.EventType type = EventBus.EventType.values()[params.getInt("type")];
            switch (type) {
                case EVENT_TRACKING:
                    try {
                        String eventType = params.getString("event_type");
                        String eventProps = params.getString("event_props");
                        // A missing or malformed "event_props" string fails here, and the event is
                        // discarded without logging.
                        JSONObject jentrys = new JSONObject(eventProps);
                        this.sdk.getRequestManager().trackCustom(eventType, jentrys);
                        return;
                    } catch (Exception e) {
                        // Malformed tracking events are dropped silently.
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e) {
            Logger.error(e);
        } catch (Error error) {
            Logger.error(error);
        }
    }
}
