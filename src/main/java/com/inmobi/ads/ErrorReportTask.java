/*
 * Runs on the main thread after AdLoadThread.postError: it marks the ad unit FAILED, reports the
 * error message, then notifies the listener chosen by the callback code.
 */
package com.inmobi.ads;

/**
 * Reports error for ad loading on the UI thread
 *
 */
final class ErrorReportTask implements Runnable {

    final AdLoadThread loader;
    final String message;
    final int errorCode;

    ErrorReportTask(AdLoadThread loader, String message, int errorCode) {
        this.loader = loader;
        this.message = message;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        loader.adUnit.updateState(AdUnit.AdEvent.FAILED);
        loader.adUnit.reportError(message);
        // errorCode only selects the listener; the listener always receives INTERNAL_ERROR,
        // whatever the message.
        AdListener fireListener = loader.adUnit.getListener(errorCode);
        if (null != fireListener) {
            fireListener.onAdLoadFailed(new AdRequestError(AdRequestError.StatusCode.INTERNAL_ERROR));
        }
    }
}
