/*
 * Runnable that loads the container's own markup into it and, if that throws, tells the container
 * through onLoadError, sends an internal-error AdRequestError to the listener when one is set, and
 * logs the failure.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.Logger;

final class AdLoadTask2 implements Runnable {

    final AdContainer adContainer;

    AdLoadTask2(final AdContainer container) {
        this.adContainer = container;
    }

    @Override
    public final void run() {
        try {
            adContainer.loadMarkup(adContainer.getMarkup());
        } catch (Exception e) {
            adContainer.onLoadError();

            // When no listener is attached, the failure is recorded only by onLoadError and the
            // two log calls.
            if (adContainer.getListener() != null) {
                adContainer
                        .getListener()
                        .onError(new AdRequestError(
                                AdRequestError.AdErrorCode.INTERNAL_ERROR));
            }
            Logger.log(Logger.LogLevel.ERROR, AdRenderer.class.getSimpleName(),
                    "Unable to load ad; SDK encountered an internal error");
            Logger.log(Logger.LogLevel.INTERNAL, AdContainer.TAG, "Loading ad markup into container encountered an unexpected error: " +
					e.getMessage());
        }
    }
}
