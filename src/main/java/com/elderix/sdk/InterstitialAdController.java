/*
 * Loads and shows one full-screen interstitial ad for a placement. The constructor registers the
 * placement with the shared ad manager. loadAd then either takes an ad that is already ready or
 * asks the pending ad manager for one, and InterstitialLoadCallback stores the result in the
 * inherited profile field and notifies the listener. show needs that profile: it hands the
 * listener to the ad manager and starts InterstitialAdActivity with the profile, placement, token
 * and options as extras. destroy unregisters the listener and drops the context.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.util.DeviceInfo2;
import com.elderix.sdk.util.StringUtils;
import com.intowow.sdk.ActivityType;
import com.intowow.sdk.AdError;
import com.intowow.sdk.InterstitialAd;
import com.intowow.sdk.InterstitialAdActivity;

/**
 * Controller for interstitial full-screen ad display
 * Manages ad loading, animations, and activity launching
 */
public final class InterstitialAdController extends BaseAd
{
    /**
     * Package-visible so InterstitialLoadCallback can report load results through it; while it is
     * null, load results reach no one.
     */
    InterstitialAd.__InterstitialAdListener adListener = null;
    private Context context = null;
    /**
     * -1 means no animation has been chosen; the values are only used after setAnimations also
     * sets hasAnimations.
     */
    private int enterAnimation = -1;
    private int exitAnimation = -1;
    private boolean hasAnimations = false;
    private boolean autoCloseWhenEngaged = false;

    public InterstitialAdController(Context context, String placementKey)
    {
        this.context = context;
        deviceInfo = DeviceInfo2.getInstance(context).getDeviceInfo();
        adManager = AdManager2.getInstance(context);
        placement = placementKey;
        // The same type value goes to the pending ad manager in both load paths below.
        adType = 1;
        adManager.registerPlacement(placement);
    }

    public final void setAnimations(int animationIn, int animationOut)
    {
        enterAnimation = animationIn;
        exitAnimation = animationOut;
        hasAnimations = true;
    }

    /**
     * Checks run in order: an empty placement reports INTERNAL_ERROR, then a placement the manager
     * marks unavailable reports NO_FILL_ERROR. In neither case is profile touched or prepareLoad
     * called.
     */
    public final void loadAd(long timeout)
    {
        if (StringUtils.isEmpty(placement))
        {
            if (adListener != null)
                 adListener.onError(AdError.INTERNAL_ERROR);
            return;
        }
        else if (adManager.isPlacementUnavailable(placement))
        {
            if (adListener != null)
                adListener.onError(AdError.NO_FILL_ERROR);
            return;
        }
        else
        {
            prepareLoad();
            // A timeout of 0 means no waiting: only an ad that is already ready counts, and the
            // listener hears loaded or no-fill before this method returns. Any other timeout
            // starts an asynchronous request whose outcome arrives through
            // InterstitialLoadCallback.
            if (timeout == 0L)
            {
                profile = adManager.getPendingAdManager().getReadyAd(placement, placement, adType, null);
                if (adListener != null)
                    if (profile != null)
                        adListener.onAdLoaded();
                    else
                        adListener.onError(AdError.NO_FILL_ERROR);
            }
            else {
                adManager.getPendingAdManager().requestAd(placement, adType, new InterstitialLoadCallback(this), timeout);
            }
            return;
        }
    }

    public final void setBounds(Rect rect)
    {
        bounds = rect;
    }

    public final void setAdListener(InterstitialAd.__InterstitialAdListener adListener)
    {
        // A listener set after the ad has already loaded still gets onAdLoaded at once, so the
        // listener can be set before or after loadAd.
        this.adListener = adListener;
        if ((profile != null) && (this.adListener != null))
            this.adListener.onAdLoaded();
    }

    public final void setAutoClose(boolean autoClose)
    {
        autoCloseWhenEngaged = autoClose;
    }

    public final void show()
    {
        // Without a loaded profile, show does nothing and tells the listener nothing.
        if (profile != null)
        {
            // The listener is registered with the shared manager because the started activity gets
            // no reference to it through the Intent.
            if (adListener != null)
                AdManager2.getInstance(context).addInterstitialListener(adListener);

            Intent intent = new Intent();
            intent.setClass(context, InterstitialAdActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ACTIVITY_TYPE", ActivityType.SINGLE_OFFER.ordinal());
            // Only the profile's string form goes into the extras.
            bundle.putString("PROFILE", profile.toString());
            bundle.putString("PLACEMENT", placement);
            bundle.putString("TOKEN", token);
            bundle.putInt("IS_AUTO_CLOSE_WHEN_ENGAGED", autoCloseWhenEngaged ? 1 : 0);
            if (hasAnimations)
            {
                bundle.putInt("ENTER_ANIM_ID", enterAnimation);
                intent.putExtras(bundle);
                context.startActivity(intent);
                // overridePendingTransition exists only on Activity and applies to the
                // startActivity call just made, so it must follow that call. With a non-Activity
                // context the transition is skipped, although ENTER_ANIM_ID is still sent.
                if (context instanceof Activity)
                    ((Activity) context).overridePendingTransition(enterAnimation, exitAnimation);
            }
            else
            {
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    public final void destroy()
    {
        // The listener is removed before the context is cleared, because the removal uses the
        // context to look up the manager.
        if (context != null)
        {
            if (adListener != null)
                AdManager2.getInstance(context).removeInterstitialListener(adListener);
            context = null;
        }
        adListener = null;
    }

    public final Rect getBounds()
    {
        return bounds;
    }
}
