/*
 * Static entry points that forward each call to the shared AdManager2 instance for the given
 * context. Every method catches both Exception and Error, logs it with Logger.e, and returns a
 * fixed fallback (null, false, 0 or a preset number) instead of throwing. Callers therefore cannot
 * tell a failure from a real answer that happens to equal the fallback. The two initialise methods
 * also attach the context to the manager when it is an Activity. Four methods (initialize,
 * initializeWithMode, setAdMode and isReady) are synchronized on this class; the others are not.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;

import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.util.Logger;
import com.intowow.sdk.InstreamADView;
import com.intowow.sdk.RequestInfo;
import com.intowow.sdk.SplashAD;
import com.intowow.sdk.StreamHelper;

import java.util.List;

/**
 * SDK facade - public interface for initialization and ad creation
 */
public final class SdkFacade
{
    /**
     * The result of the first lookup is not used. When the context is an Activity, the lookup is
     * repeated so that the Activity can be attached.
     */
    public static synchronized void initialize(Context context)
    {
        try
        {
            AdManager2.getInstance(context);
            if (context instanceof Activity)
                AdManager2.getInstance(context).attachActivity((Activity)context);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            // Error is caught as well, so even a failing class load or an out-of-memory error
            // raised through the manager is only logged here.
            Logger.e(e);
        }
    }

    /**
     * Like initialize, but goes through initInstance with the mode flag before attaching an
     * Activity context.
     */
    public static synchronized void initializeWithMode(Context context, boolean mode)
    {
        try
        {
            AdManager2.initInstance(context, mode);
            if (context instanceof Activity)
                AdManager2.getInstance(context).attachActivity((Activity)context);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
    }

    /**
     * Synchronized together with the initialise methods, so a mode change cannot run at the same
     * time as one of them.
     */
    public static synchronized void setAdMode(Context context,
                                              int adMode)
    {
        try
        {
            AdManager2.getInstance(context).setAdMode(adMode);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
    }

    /**
     * Not synchronized, so it can run alongside an initialise or mode call made on another thread.
     */
    public static void setPlacements(Context context, String[] placementIds)
    {
        try
        {
            AdManager2.getInstance(context).setPlacements(placementIds);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
    }

    /**
     * Release and clear both act on a single placement id; any failure is only logged, so the
     * caller cannot see whether it took effect.
     */
    public static void releaseAd(Context context, String placementId)
    {
        try
        {
            AdManager2.getInstance(context).releaseAd(placementId);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
    }

    public static void clearPlacement(Context context, String placementId)
    {
        try
        {
            AdManager2.getInstance(context).clearPlacement(placementId);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
    }

    /**
     * Returns null when the manager throws, so callers must handle a null RequestInfo.
     */
    public static RequestInfo getRequestInfo(Context context,
                                             String placementId,
                                             int position)
    {
        RequestInfo info;
        try
        {
            info = AdManager2.getInstance(context).getRequestInfo(placementId, position);
        }
        catch (Exception e)
        {
            Logger.e(e);
            info = null;
        }
        catch (Error e)
        {
            Logger.e(e);
            info = null;
        }
        return info;
    }

    /**
     * Falls back to 2 when the manager throws.
     */
    public static int getMaxCount(Context context)
    {
        int maxCount;
        try
        {
            maxCount = AdManager2.getInstance(context).getMaxCount();
        }
        catch (Exception e)
        {
            Logger.e(e);
            maxCount = 2;
        }
        catch (Error e)
        {
            Logger.e(e);
            maxCount = 2;
        }
        return maxCount;
    }

    /**
     * Negates the manager's unavailability check. An exception counts as no ad, never as an
     * available one.
     */
    public static boolean hasAd(Context context, String placement)
    {
        boolean hasAd;
        try
        {
            hasAd = !AdManager2.getInstance(context).isPlacementUnavailable(placement);
        }
        catch (Exception e)
        {
            Logger.e(e);
            hasAd = false;
        }
        catch (Error e)
        {
            Logger.e(e);
            hasAd = false;
        }
        return hasAd;
    }

    /**
     * Synchronized like the initialise methods, so readiness is not read in the middle of one of
     * them; a failure reads as not ready.
     */
    public static synchronized boolean isReady(Context context)
    {
        boolean isReady;
        try
        {
            isReady = AdManager2.getInstance(context).isReady();
        }
        catch (Exception e)
        {
            Logger.e(e);
            isReady = false;
        }
        catch (Error e)
        {
            Logger.e(e);
            isReady = false;
        }
        return isReady;
    }

    /**
     * Falls back to 1000000 when the manager throws.
     */
    public static int getTimeout(Context context)
    {
        int timeout;
        try
        {
            timeout = AdManager2.getInstance(context).getTimeout();
        }
        catch (Exception e)
        {
            Logger.e(e);
            timeout = 1000000;
        }
        catch (Error e)
        {
            Logger.e(e);
            timeout = 1000000;
        }
        return timeout;
    }

    /**
     * Falls back to 0L when the manager throws.
     */
    public static long getLastLoadTime(Context context)
    {
        long lastLoadTime;
        try
        {
            lastLoadTime = AdManager2.getInstance(context).getLastLoadTime();
        }
        catch (Exception e)
        {
            Logger.e(e);
            lastLoadTime = 0L;
        }
        catch (Error e)
        {
            Logger.e(e);
            lastLoadTime = 0L;
        }
        return lastLoadTime;
    }

    /**
     * Returns null when the manager throws.
     */
    public static String getAdString(Context context,
                                     String placementId,
                                     int position)
    {
        String s;
        try
        {
            s = AdManager2.getInstance(context).getAdString(placementId, position);
        }
        catch (Exception e)
        {
            Logger.e(e);
            s = null;
        }
        catch (Error e)
        {
            Logger.e(e);
            s = null;
        }
        return s;
    }

    /**
     * Falls back to 7 when the manager throws.
     */
    public static int getDefaultDuration(Context context)
    {
        int duration;
        try
        {
            duration = AdManager2.getInstance(context).getDefaultDuration();
        }
        catch (Exception e)
        {
            Logger.e(e);
            duration = 7;
        }
        catch (Error e)
        {
            Logger.e(e);
            duration = 7;
        }
        return duration;
    }

    /**
     * Falls back to -1 when the manager throws.
     */
    public static int getPlacementValue(Context context,
                                        String placement,
                                        int position)
    {
        int value;
        try
        {
            value = AdManager2.getInstance(context).getPlacementValue(placement, position);
        }
        catch (Exception e)
        {
            Logger.e(e);
            value = -1;
        }
        catch (Error e)
        {
            Logger.e(e);
            value = -1;
        }
        return value;
    }

    /**
     * The value is returned from inside the try, so the trailing null is reached only after a
     * caught failure; the same pattern is used by getAdSizes, createInstreamAd, fetchAd and
     * getAdList.
     */
    public static String[] getAdTags(Context context, String placement)
    {
        try
        {
            return AdManager2.getInstance(context).getAdTags(placement);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
        return null;
    }

    public static int[] getAdSizes(Context context, String placement)
    {
        try
        {
            return AdManager2.getInstance(context).getAdSizes(placement);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
        return null;
    }

    /**
     * The Activity serves both as the context for the manager lookup and as the first argument to
     * the manager's factory. Every other argument is passed through unchanged, and the result is
     * null on failure.
     */
    public static InstreamADView createInstreamAd(Activity activity,
                                                  int position,
                                                  String placement,
                                                  String adType,
                                                  Object bounds,
                                                  StreamHelper.TransientProperties properties,
                                                  int slot,
                                                  int maxCount,
                                                  boolean engaged)
    {
        try
        {
            return AdManager2.getInstance(activity).createInstreamAd(activity, position, placement, adType, bounds,
                    properties, slot, maxCount, engaged);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
        return null;
    }

    /**
     * The manager's result is returned untyped; the caller decides what it is.
     */
    public static Object fetchAd(Context context, String placement, String adKey, int position)
    {
        try
        {
            return AdManager2.getInstance(context).fetchAd(placement, adKey, position);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
        return null;
    }

    /**
     * A failure gives null, not an empty list, so a caller must check for null before iterating.
     */
    public static List<InstreamADView> getAdList(Context context,
                                                 String placement,
                                                 int max,
                                                 int filter)
    {
        try
        {
            return AdManager2.getInstance(context).getAdList(placement, max, filter);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }

        catch (Error e)
        {
            Logger.e(e);
        }
        return null;
    }

    public static boolean isLoaded(Context context)
    {
        boolean isLoaded;
        try
        {
            isLoaded = AdManager2.getInstance(context).isLoaded();
        }
        catch (Exception e)
        {
            Logger.e(e);
            isLoaded = false;
        }
        catch (Error e)
        {
            Logger.e(e);
            isLoaded = false;
        }
        return isLoaded;
    }

    /**
     * A failure reads as not contained.
     */
    public static boolean containsStreamHelper(Context context, StreamHelper h)
    {
        boolean contains;
        try
        {
            contains = AdManager2.getInstance(context).containsStreamHelper(h);
        }
        catch (Exception e)
        {
            Logger.e(e);
            contains = false;
        }
        catch (Error e)
        {
            Logger.e(e);
            contains = false;
        }

        return contains;
    }

    /**
     * The add, remove and update calls for StreamHelper objects only log failures, so a caller
     * cannot tell whether the helper was actually registered or changed.
     */
    public static void addStreamHelper(Context context, StreamHelper h)
    {
        try
        {
            AdManager2.getInstance(context).addStreamHelper(h);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
    }

    public static void removeStreamHelper(Context context, StreamHelper h)
    {
        try
        {
            AdManager2.getInstance(context).removeStreamHelper(h);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
    }

    public static void updateStreamHelper(Context context, StreamHelper h)
    {
        try
        {
            AdManager2.getInstance(context).updateStreamHelper(h);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }
    }

    /**
     * The three splash factories differ only in which manager method they call and what they pass
     * to it. Each returns null on failure.
     */
    public static SplashAD createDefaultSplashAd(Context context, boolean autoClick, boolean disClickArea)
    {
        SplashAD splashAd = null;
        try
        {
            splashAd = AdManager2.getInstance(context).createDefaultSplashAd(context, autoClick, disClickArea);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }

        return splashAd;
    }

    public static SplashAD createSplashAd(Context context, String key, boolean autoClick, boolean disClickArea)
    {
        SplashAD splashAd = null;
        try
        {
            splashAd = AdManager2.getInstance(context).createSplashAd(context, key, autoClick, disClickArea);
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        catch (Error e)
        {
            Logger.e(e);
        }

        return splashAd;
    }

    /**
     * The timeout in milliseconds is passed through unchanged to the manager.
     */
    public static SplashAD createTimedSplashAd(Context context, String key, boolean autoClick, long timeoutMs)
    {
        SplashAD splashAd;
        try
        {
            splashAd = AdManager2.getInstance(context).createTimedSplashAd(context, key, autoClick, timeoutMs);
        }
        catch (Exception e)
        {
            Logger.e(e);
            splashAd = null;
        }
        catch (Error e)
        {
            Logger.e(e);
            splashAd = null;
        }

        return splashAd;
    }
}
