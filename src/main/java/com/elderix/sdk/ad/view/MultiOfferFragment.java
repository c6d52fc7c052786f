/*
 * Shows one ad page of a multi-offer pager. It rebuilds its AdProfile and tracking keys from the
 * arguments set by the pager adapter, builds an AdViewBase through AdFactoryRegistry, and hosts it
 * in a RelativeLayout with a mask image. onAttach must run first, because it sets the handler,
 * size helper, bitmap cache and delegate that the later steps use. activeIndex, kept current by
 * PageEventAdapter, decides whether this page may activate its controller: p() and q() act only on
 * the selected page, and pages away from the selected one get their mask after a delay.
 */
package com.elderix.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elderix.sdk.ad.card.AdFactoryRegistry;
import com.elderix.sdk.ad.ui.card.AdViewBase;
import com.elderix.sdk.cache.BitmapCache;
import com.elderix.sdk.cache.DataStore;
import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.params.RequestType;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.intowow.sdk.I2WAdEventDelegate;
import com.intowow.sdk.PageEventListener;
import com.intowow.sdk.SplashAdActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class MultiOfferFragment extends Fragment {
    /**
     * Runs the delayed mask step for pages that are not selected. The work is skipped if i()
     * returns null, since addMaskView builds its ImageView from that value.
     */
    final class MaskRunnable implements Runnable {
        private RelativeLayout layout = null;

        public MaskRunnable(RelativeLayout rl) {
            layout = rl;
        }

        @Override
        public final void run() {
            if (i() != null && layout != null) {
                addMaskView(layout);
            }
        }
    }

    /**
     * Held weakly so a layout can be reused across onCreateView calls without the fragment keeping
     * it alive; once it is collected, a new layout and mask are built.
     */
    private WeakReference<RelativeLayout> layoutRef = null;
    protected AdViewBase controller = null;
    protected Handler handler = null;
    protected Dimens sizeHelper = null;
    protected BitmapCache drawableLoader = null;
    protected DataStore.AspectRatio ratio = DataStore.AspectRatio.RATIO_178;
    protected AdProfile adProfile = null;
    protected String placement = null;
    protected String adKey = null;
    protected String token = null;
    /**
     * Zero-based page position taken from the arguments; tracking and controller priority use
     * index + 1.
     */
    protected int index = 0;
    /**
     * Currently selected page, first read from the delegate and then updated by onPageSelected.
     */
    protected int activeIndex = 0;
    protected I2WAdEventDelegate multiOfferDelegate = null;

    private MaskRunnable maskRunnable = null;
    /**
     * Registered with the delegate in initFromArguments under this page's index.
     */
    private PageEventListener pageListener = new PageEventAdapter(this);

    private void addMaskView(RelativeLayout layout) {
        if (controller != null) {
            try {
                // Any exception from here on, including one from onAttached, is swallowed and
                // leaves the layout without a mask.
                controller.onAttached(layout);

                Drawable maskDrawable = null;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sizeHelper.getDimension(Dimens.DimensionKey.MO_BD_W), sizeHelper.getDimension(Dimens.DimensionKey.MO_BD_H));
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // For RATIO_167 and RATIO_178 the mask is bottom-aligned and uses mask_bottom_;
                // other ratios use bg_mask and are centred horizontally only.
                if (ratio == DataStore.AspectRatio.RATIO_167 || ratio == DataStore.AspectRatio.RATIO_178) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    maskDrawable = drawableLoader.loadDrawable("mask_bottom_.9.png");
                } else {
                    maskDrawable = drawableLoader.loadDrawable("bg_mask.9.png");
                }

                ImageView maskImageView = new ImageView(i());
                maskImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                maskImageView.setLayoutParams(lp);
                maskImageView.setImageDrawable(maskDrawable);

                layout.addView(maskImageView);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Records nothing until a profile has been parsed. The logged position is index + 1, so page 0
     * logs as 1, and "*" is passed as a fixed argument.
     */
    static void trackEvent(MultiOfferFragment fragment, RequestType type) {
        if (fragment.adProfile != null) {
            AdManager2.getInstance((Context) fragment.i()).logEvent(fragment.adProfile.getId(), fragment.index + 1, fragment.placement, fragment.adKey, "*", fragment.token, type, fragment.adProfile);
        }
    }

    /**
     * Returns true only when the profile, placement and adkey are all present; missing or
     * unparseable profile JSON is caught and yields false. The controller is built once and reused
     * on later calls.
     */
    private boolean initFromArguments() {
        Bundle args = h();
        if (args != null) {
            try {
                JSONObject json = new JSONObject(args.getString("profile"));
                adProfile = AdProfile.parse(json);
                placement = args.getString("placement");
                adKey = args.getString("adkey");
                index = args.getInt("index");
                token = args.getString("token");

                // Page-event registration happens before the argument check, so even a page with
                // incomplete arguments receives page events.
                if (multiOfferDelegate != null) {
                    multiOfferDelegate.setOnPageEventListener(index, pageListener);
                    activeIndex = multiOfferDelegate.getActivePageIndex();
                }

                if (adProfile != null && placement != null && adKey != null) {
                    // Initialize controller
                    if (controller == null) {
                        AdFactoryRegistry factory = AdFactoryRegistry.getFactory(adProfile.getAdType());
                        controller = factory.create(i(), AdType.MULTIOFFER, adProfile, new MultiOfferAdListener(this));
                        controller.setImpressionKey(placement);
                        controller.setCacheKey(token);
                        controller.setPriority(index + 1);
                    }

                    return true;
                }
            } catch (Exception e) {

            }
        }

        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The result is ignored: a failed init still returns a layout, which stays empty because
        // addMaskView does nothing without a controller.
        initFromArguments();

        RelativeLayout layout = null;
        if (layoutRef != null) {
            layout = layoutRef.get();
        }

        if (layout == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.leftMargin = sizeHelper.getDimension(Dimens.DimensionKey.SO_BD_SIDE_MG);
            lp.rightMargin = sizeHelper.getDimension(Dimens.DimensionKey.SO_BD_SIDE_MG);

            layout = new RelativeLayout(i());
            layout.setLayoutParams(lp);

            // Calculate the timer to add mask
            if (maskRunnable != null) {
                // A pending mask task from an earlier layout is cancelled so it cannot mask a
                // layout that is no longer shown.
                handler.removeCallbacks(maskRunnable);
            }

            maskRunnable = new MaskRunnable(layout);
            if (activeIndex != index) {
                // The delay grows by 500 ms per page of distance. With page 1 selected, page 3
                // waits |1 - 3| * 500 = 1000 ms, while the selected page gets its mask at once.
                long timeout = Math.abs(activeIndex - index) * 500L;
                handler.postDelayed(maskRunnable, timeout);
            } else {
                addMaskView(layout);
            }

            layoutRef = new WeakReference<RelativeLayout>(layout);
        } else {
            // A reused layout that is still inside an earlier container is detached first, because
            // a view can have only one parent.
            ViewParent vp = layout.getParent();
            if (vp != null && vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(layout);
            }
        }

        return layout;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            handler = new Handler();
            sizeHelper = Dimens.getInstance(activity);
            drawableLoader = BitmapCache.getInstance(activity);
            ratio = sizeHelper.getAspectRatio();
            // If the activity is not a SplashAdActivity, the cast throws and is swallowed; the
            // fields set above keep their values and only multiOfferDelegate stays null.
            multiOfferDelegate = ((SplashAdActivity) activity).getMultiOfferDelegate();
        } catch (Exception e) {

        }
    }

    @Override
    public final void p() {
        super.p();
        // Only the selected page activates and shows its ad here; other pages wait for
        // PageEventAdapter to do this when scrolling settles.
        if (activeIndex == index && controller != null) {
            controller.activate();
            controller.show();
        }
    }

    @Override
    public final void q() {
        super.q();
        // Mirrors p(): only the selected page deactivates and hides its ad.
        if (index == activeIndex && controller != null) {
            controller.deactivate();
            controller.hide();
        }
    }
}
