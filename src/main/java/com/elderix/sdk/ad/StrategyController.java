/*
 * Maps the current network type to a download strategy. Each change of strategy is announced on
 * the scheduler's event bus as a DOWNLOAD_STRATEGY_CHANGED event carrying the strategy name.
 */
package com.elderix.sdk.ad;

import android.os.Bundle;

import com.elderix.sdk.params.Ints;

public final class StrategyController {
    public enum Strategy {
        NONE,
        IMAGE_FIRST,
        VIDEO_FIRST,
        ;
    }

    private Strategy strategy = Strategy.NONE;
    private SdkScheduler eventSink = null;
    private int lastType = 0;

    public StrategyController(SdkScheduler ec) {
        this.eventSink = ec;
    }

    public final Strategy getStrategy() {
        return this.strategy;
    }

    public final void updateStrategy(int networkType) {
        // Repeated calls with the same type do nothing, and a first call with 0 also does nothing,
        // since lastType starts at 0.
        if(lastType != networkType) {
            lastType = networkType;
            Strategy newStrategy = Strategy.NONE;
            if (!Ints.isNotBoolean(this.lastType)) {
                newStrategy = Strategy.NONE;
            } else if (this.lastType != 2 && this.lastType != 5) {
                // types 2 and 5 fetch video first, all others images first
                newStrategy = Strategy.IMAGE_FIRST;
            } else {
                newStrategy = Strategy.VIDEO_FIRST;
            }

            // Types 2 and 5 both give VIDEO_FIRST, so switching from 2 to 5 records the new type
            // but sends no event.
            if (newStrategy != this.strategy) {
                this.strategy = newStrategy;
                Bundle b = new Bundle();
                b.putInt("type", EventDispatcher.EventType.DOWNLOAD_STRATEGY_CHANGED.ordinal());
                b.putString("download_strategy", strategy.toString());
                this.eventSink.getEventBus().dispatch(b);
            }
        }
    }
}
