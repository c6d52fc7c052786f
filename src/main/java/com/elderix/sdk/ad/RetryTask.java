/*
 * Retry step for AdManager2: bumps the controller's retry count and, while it is below five,
 * either re-requests the pending ads or re-posts the controller's retry task on its retry handler
 * two minutes later.
 */
package com.elderix.sdk.ad;

import com.elderix.sdk.util.Logger;

final class RetryTask implements Runnable {
    final AdManager2 controller;

    RetryTask(AdManager2 controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            this.controller.retryCount += 1;
            // The check comes after the increment, so a count of 4 on entry stops here.
            if (this.controller.retryCount >= 5) {
                Logger.w("over count " + this.controller.retryCount);
            } else if (this.controller.shouldRetry()) {
                AdManager2.requestAds(this.controller,this.controller.pendingRequest);
            } else if (this.controller.retryHandler != null) {
                this.controller.retryHandler.postDelayed(this.controller.retryTask, 120000L);
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }
}
