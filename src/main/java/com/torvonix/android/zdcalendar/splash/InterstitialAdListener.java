/*
 * Handles the InMobiNative callbacks for a source-8 splash advert. A successful load parses the ad
 * content as JSON for a screenshot URL and polls SplashManager.loadBitmap until that image is
 * cached. It then posts SplashAdShower to the UI thread and gives a timeout task to
 * SplashStartListener2 as the splash view's first-draw listener. The manager's splashShown flag,
 * set when the 3-second wait expires, is checked before and during polling, so a timed-out splash
 * is removed instead of shown. A failed load or a dismissal removes the splash and unbinds the
 * view.
 */
package com.torvonix.android.zdcalendar.splash;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.inmobi.ads.InMobiNative;
import com.torvonix.android.common.splash.SplashView;
import com.torvonix.android.zdcalendar.splash.SplashManager.SplashDisplay;

import org.json.JSONObject;

final class InterstitialAdListener implements InMobiNative.NativeAdListener {
    final SplashManager manager;
    final View view;
    final SplashDisplay listener;
    final SplashView splashView;
    final Activity activity;
    final View container;
    final TextView skipButton;
    /**
     * Display time in milliseconds, computed in showSplash from the card duration: 5 seconds gives
     * 5000, and 0 gives 3000.
     */
    final long delay;
    /**
     * Stays null until loadBitmap returns a cached image; the polling loop ends on the first
     * non-null value.
     */
    Drawable drawable = null;

    InterstitialAdListener(SplashManager manager, SplashDisplay listener, View view, SplashView splashView, Activity activity, View container, TextView skipButton, long delay) {
        this.manager = manager;
        this.listener = listener;
        this.view = view;
        this.splashView = splashView;
        this.activity = activity;
        this.container = container;
        this.skipButton = skipButton;
        this.delay = delay;
    }

    @Override
    public final void onAdLoadFailed() {
        // Both views are passed as null, so with SplashOverlay the fade-out does nothing and only
        // the unbind has an effect.
        listener.fadeOutAndRemove(null, null);
        InMobiNative.unbind(splashView);
    }

    @Override
    public final void onAdLoadSucceeded(InMobiNative ad) {
        // If the timeout has already removed the splash, the loaded ad is discarded.
        if (manager.splashShown) {
            listener.fadeOutAndRemove(view, splashView);
            InMobiNative.unbind(splashView);
        } else {
            try {
                // getAdContent is cast to String and parsed. A missing screenshots object or url
                // key throws a JSONException, which the catch below handles.
                JSONObject obj = new JSONObject((String) ad.getAdContent());
                String splashUrl = obj.getJSONObject("screenshots").getString("url");
                // poll until the image is cached or the splash has timed out
                while (drawable == null) {
                    if (manager.splashShown) {
                        listener.fadeOutAndRemove(view, splashView);
                        InMobiNative.unbind(splashView);
                        return;
                    }
                    // On a cache miss, loadBitmap returns null and starts a background download,
                    // so each pass waits on that download until it lands or splashShown becomes
                    // true.
                    drawable = manager.toDrawable(manager.loadBitmap(splashUrl));
                }
            } catch (Exception exception) {
                // A parse or load error only stops the display timer. Execution then falls through
                // and posts the shower, with drawable possibly still null.
                if (manager.timer != null) {
                    manager.timer.cancel();
                }
            }
            activity.runOnUiThread(new SplashAdShower(this, ad));
            // The timeout task is not scheduled here; it is handed to the first-draw listener
            // instead.
            SplashTimeoutTask2 timeoutTask = new SplashTimeoutTask2(this);
            splashView.setOnFirstDrawListener(new SplashStartListener2(this, timeoutTask));
        }
    }

    @Override
    public final void onAdDismissed() {
        listener.fadeOutAndRemove(null, null);
        InMobiNative.unbind(splashView);
    }
}
