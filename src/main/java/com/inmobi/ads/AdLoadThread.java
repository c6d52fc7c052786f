/*
 * Parses an ad unit's markup off the main thread and builds an ad model from it. On success it
 * attaches an AdLoaderCallbacks listener to the model, stores the model on the unit and calls
 * onAdModelReady. Every failure path posts an ErrorReportTask to the main looper rather than
 * throwing. The callback code picks which listener the later callbacks reach.
 */
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.inmobi.commons.core.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the markup of the AdUnit into an ad model in a background thread.
 *
 */
final class AdLoadThread extends Thread {
    final AdUnit adUnit;
    final Runnable onLoaded;
    final Looper loaderLooper;
    final int callbackCode;

    /**
     * Instantiates a new loader.
     *
     * @param adUnit the ad unit to load markup into
     */
    AdLoadThread(@NonNull final AdUnit adUnit) {
        // With this constructor, onLoaded and loaderLooper are null, so no completion task is
        // posted, and listeners are looked up with callback code 0.
        this.adUnit = adUnit;
        onLoaded = null;
        loaderLooper = null;
        callbackCode = 0;
    }

    /**
     * Errors are delivered on the main thread; the task gets this loader so it can reach the ad
     * unit and its listener.
     */
    private void postError(final int fireCallbackCode, @NonNull final String message) {
        new Handler(Looper.getMainLooper()).post(new ErrorReportTask(this, message, fireCallbackCode));
    }

    @Override
    public final void run() {
        try {
            // The start time is stamped before parsing, so it covers the JSON parse and the model
            // build.
            adUnit.loadStartTime = SystemClock.elapsedRealtime();
            // Markup that is not valid JSON throws JSONException and is reported as InternalError.
            AdMarkup adMarkup = new AdMarkup(new JSONObject(adUnit.getMarkup()),
                    adUnit.getAdConfig().getMarkupConfig(), adUnit.getAdType());
            AdModel adModel;
            // Invalid markup, a missing context or a null result from the factory all report
            // DataModelValidationFailed and stop before the unit gets a model.
            if (adMarkup.isValid() && adUnit.getContext() != null) {
                // When extras are null, the enabled flag is false and both the value and the
                // parameters are passed as null.
                adModel = AdModel.AdModelFactory.create(adUnit.getContext(),
                        new AdSettings.PlacementInfo(adUnit.getPlacementInfo()), adMarkup,
                        adUnit.getRequestId(), adUnit.getImpressionId(),
                        adUnit.getExtras() != null && adUnit.getExtras().isEnabled(),
                        adUnit.getExtras() == null ? null : adUnit.getExtras().getValue(),
                        adUnit.getExtras() == null ? null : adUnit.getExtras().getParameters());
                if (adModel == null) {
                    postError(callbackCode, "DataModelValidationFailed");
                    return;
                }
            } else {
                postError(callbackCode, "DataModelValidationFailed");
                return;
            }
            // The listener is set before the model is published to the unit, so callbacks the
            // model fires go through AdLoaderCallbacks to this loader's listener.
            adModel.setAdModelListener(new AdLoaderCallbacks(this));
            adUnit.adModel = adModel;
            adUnit.onAdModelReady();

            // The completion task is posted only when both the runnable and the looper are set.
            if (onLoaded != null && loaderLooper != null) {
                new Handler(loaderLooper).post(onLoaded);
            }
        } catch (JSONException e) {
            postError(callbackCode, "InternalError");
        } catch (final Exception e) {
            Logger.log(Logger.InternalLogLevel.INTERNAL, AdUnit.TAG,
                    "Encountered unexpected error in loading ad markup into container: " + e.getMessage());
            postError(callbackCode, "InternalError");
        }
    }
}
