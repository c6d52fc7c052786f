/*
 * Keeps, per activity, one ImpressionTracker, one ViewabilityTracker, one c_2 and a map from root
 * views to d objects, all in WeakHashMaps keyed by the activity. Callers begin with
 * startMoatTracking or trackViewability, which build the per-activity tracker on first use and
 * register this object for application-wide lifecycle callbacks. They end with stopViewTracking or
 * stopViewabilityTracking. Activity start and stop resume and pause the impression tracker, and
 * activity destruction tears down that activity's impression tracker, d objects and c_2. The
 * shared registered flag keeps registration to one at a time and is cleared when the tracker maps
 * checked on that path are empty.
 */
package com.inmobi.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.b.a.a.a.c_2;
import com.b.a.a.a.d;
import com.inmobi.commons.core.utilities.Logger;

import java.util.Map;
import java.util.WeakHashMap;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
class ActivityImpressionTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityImpressionTracker.class.getSimpleName();
    /**
     * Shared by every tracker this class creates; the Be pair handles NativeAd2 models and the Bl
     * pair NativeVideoAd models, matching the casts in their code.
     */
    private static final ImpressionTracker.ImpressionCallback beImpressionListener = new BeImpressionListener();
    private static final ImpressionTracker.ImpressionCallback blImpressionListener = new BlImpressionListener();
    private static final ViewabilityTracker.ViewabilityChecker beVisibilityChecker = new BeVisibilityChecker();
    private static final ViewabilityTracker.ViewabilityChecker blVisibilityChecker = new BlVisibilityChecker();

    /**
     * Weak keys let an activity's entries drop out once the activity is unreachable, even if
     * onActivityDestroyed never runs for it.
     */
    private final Map<Context, ImpressionTracker> impressionTrackers = new WeakHashMap<>();
    private final Map<Context, ViewabilityTracker> viewabilityTrackers = new WeakHashMap<>();
    private final Map<Context, c_2> moatFactories = new WeakHashMap<>();
    private final Map<Context, Map<View, d>> moatTrackers = new WeakHashMap<>();

    /**
     * One flag covers both impression and viewability trackers, so either path can register and
     * both unregister paths check it first.
     */
    private boolean registered;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void removeActivityTracker(@NonNull Activity activity) {
        ImpressionTracker activityImpressionTracker = impressionTrackers.remove(activity);

        if (null != activityImpressionTracker) {
            // Stop any pending tasks and unregister from visibility update callbacks.
            activityImpressionTracker.destroy();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (impressionTrackers.isEmpty() && registered) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                registered = false;
            }
        }
    }

    @NonNull
    protected final c_2 getMoatFactory(@NonNull Activity activity) {
        c_2 moatTracker = moatFactories.get(activity);
        if (moatTracker == null) {
            moatTracker = c_2.a(activity);
            moatFactories.put(activity, moatTracker);
        }
        return moatTracker;
    }

    /**
     * The NativeVisibilityUpdater listener is bound to the first adModel seen for an activity,
     * because later calls reuse the cached tracker and skip creation.
     */
    final void trackViewability(@NonNull Activity activity, @NonNull View root,
                          @NonNull final NativeAd2 adModel) {
        ViewabilityTracker viewabilityTracker = viewabilityTrackers.get(activity);

        if (null == viewabilityTracker) {
            viewabilityTracker = new ActivityViewabilityTracker(beVisibilityChecker, activity);
            viewabilityTracker.setVisibilityListener(new NativeVisibilityUpdater(this, adModel));
            viewabilityTrackers.put(activity, viewabilityTracker);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && !registered) {
                // Register the activity for visibility update callbacks.
                activity.getApplication().registerActivityLifecycleCallbacks(this);
                registered = true;
            }
        }

        viewabilityTracker.track(root, adModel, 67);
    }

    /**
     * The checker and listener are chosen from the first model for an activity, video pair for
     * NativeVideoAd and NativeAd2 pair otherwise; later models reuse that tracker whatever their
     * type.
     */
    final void startMoatTracking(@NonNull Activity activity, @NonNull View root,
                                 @NonNull NativeAd2 adModel, boolean isViewPortRequired,
                                 @Nullable String uniqueIdKey,
                                 @NonNull Map<String, String> moatTrackerData, @NonNull AdTrackerConfig.TrackerOptions trackerOptions) {
        ImpressionTracker impressionTracker = impressionTrackers.get(activity);

        if (null == impressionTracker) {
            if (adModel instanceof NativeVideoAd) {
                impressionTracker = new ImpressionTracker(trackerOptions, new ActivityViewabilityTracker(
                        blVisibilityChecker, activity),
                        blImpressionListener);
            } else {
                impressionTracker = new ImpressionTracker(trackerOptions, new ActivityViewabilityTracker(
                        beVisibilityChecker, activity),
                        beImpressionListener);
            }

            impressionTrackers.put(activity, impressionTracker);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && !registered) {
                // Register the activity for visibility update callbacks.
                activity.getApplication().registerActivityLifecycleCallbacks(this);
                registered = true;
            }
        }

        // Kick off tracking immediately.
        impressionTracker.track(root, (adModel instanceof NativeVideoAd) ? true : false, adModel, trackerOptions);

        // This extra step needs all three: enabled in trackerOptions, a viewport required by the
        // caller and a non-null uniqueIdKey; otherwise only impression tracking runs.
        if (trackerOptions.isMoatEnabled() && isViewPortRequired && null != uniqueIdKey) {
            // Get Moat tracker if available.
            d moatTracker = getMoatFactory(activity).a(
                    root, uniqueIdKey);
            // A second call with the same root view replaces the d stored for it.
            if (moatTrackers.containsKey(activity)) {
                moatTrackers.get(activity).put(root, moatTracker);
            } else {
                Map<View, d> trackerMap = new WeakHashMap<>();
                trackerMap.put(root, moatTracker);
                moatTrackers.put(activity, trackerMap);
            }

            // The result is only logged; false leaves the map entry above in place.
            boolean result = moatTracker.a(moatTrackerData);

            Logger.log(Logger.LogLevel.DEBUG, TAG, "Moat tracker init result - "
                    + result + " for Unique Id : " +
                    moatTrackerData.get("zMoatIID"));
        }
    }

    /**
     * The view returned by untrack is the key for the d stored by startMoatTracking, so without an
     * impression tracker for the activity nothing further happens.
     */
    final void stopViewTracking(@NonNull Activity activity, @NonNull NativeAd2 adModel) {
        View view = null;
        ImpressionTracker impressionTracker = impressionTrackers.get(activity);
        if (null != impressionTracker) {
            // First untrack the passed model.
            view = impressionTracker.untrack(adModel);
            // Destroying only when isBusy is false keeps other models on the same activity
            // tracked.
            if (!impressionTracker.isBusy()) {
                Logger.log(Logger.LogLevel.DEBUG, TAG, "Impression tracker is free, removing it");
                // There's no more scheduled callbacks left, so yank tracker out of
                // activity cache and destroy.
                removeActivityTracker(activity);
            }
        }

        if(null != view) {
            Map<View, d> viewMoatTrackers = moatTrackers.get(activity);
            if (viewMoatTrackers != null) {
                d moatTracker = viewMoatTrackers.remove(view);
                if (null != moatTracker) {
                    moatTracker.a();
                    Logger.log(Logger.LogLevel.DEBUG, TAG, "Stopped tracking for Moat trackers on view destroyed.");
                }
            }
        }
    }

    /**
     * Removes and destroys the viewability tracker inline rather than through
     * removeActivityTracker.
     */
    final void stopViewabilityTracking(@NonNull Activity activity, @NonNull NativeAd2 adModel) {
        ViewabilityTracker viewabilityTracker = viewabilityTrackers.get(activity);
        if (null != viewabilityTracker) {
            // First untrack the passed model.
            viewabilityTracker.untrack(adModel);
            // Same rule as stopViewTracking: destroy only when idle, and unregister once
            // viewabilityTrackers and impressionTrackers are both empty.
            if (!viewabilityTracker.isBusy()) {
                Logger.log(Logger.LogLevel.DEBUG, TAG, "Impression tracker is free, removing it");
                // There's no more scheduled callbacks left, so yank tracker out of
                // activity cache and destroy.
                ViewabilityTracker poppedTracker = viewabilityTrackers.remove(activity);
                if (null != poppedTracker) {
                    poppedTracker.destroy();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    if (viewabilityTrackers.isEmpty() && impressionTrackers.isEmpty() && registered) {
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        registered = false;
                    }
                }
            }
        }
    }

    /**
     * Unused lifecycle callbacks
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    /**
     * Clears everything held for the activity: the impression tracker, possibly unregistering
     * callbacks, then a() on each stored d, then the cached c_2.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.log(Logger.LogLevel.DEBUG, TAG, "Activity destroyed, removing impression tracker");
        removeActivityTracker(activity);

        Map<View, d> viewMoatTrackers = moatTrackers.remove(activity);
        if (viewMoatTrackers != null) {
            for (d moatTracker : viewMoatTrackers.values()) {
                if (null != moatTracker) {
                    moatTracker.a();
                }
            }
            Logger.log(Logger.LogLevel.DEBUG, TAG, "Stopped tracking for Moat trackers on activity destroyed.");
        }

        moatFactories.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    /**
     * Start/stop impression trackers with respect to the activity lifecycle.
     */

    @Override
    public void onActivityStarted(Activity activity) {
        // Resumes the tracker when the activity is started; activities without one are ignored.
        ImpressionTracker impressionTracker = impressionTrackers.get(activity);
        if (null != impressionTracker) {
            impressionTracker.start();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pauses the tracker while the activity is stopped until onActivityStarted calls start().
        ImpressionTracker impressionTracker = impressionTrackers.get(activity);
        if (null != impressionTracker) {
            impressionTracker.stop();
        }
    }
}
