/*
 * Frequency limiter callback that, when run, clears the URL the stream ad controller keeps for its
 * in-ad browser's title and error text.
 */
package com.elderix.sdk;

import com.elderix.sdk.playback.FrequencyLimiter;

class ResetCallback implements FrequencyLimiter.Callback {
    final StreamAdController controller;

    ResetCallback(final StreamAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.formatUrl(null);
        this.controller.setUrl((String)null);
    }
}
