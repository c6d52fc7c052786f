/*
 * Hosts one ad inside a black LinearLayout. show() builds a RelativeLayout frame whose width,
 * height and margins come from the shared Dimens table. It fills the frame with either a static
 * cover image or a player made by the format's factory, then lays a nine-patch mask over it. The
 * player reports back through an AdPlayerListener, which reads this view's adUnit, position, slot,
 * sessionId and appKey fields directly. show() succeeds at most once per instance because nothing
 * here clears started, and pause, resume, stop and release reach the player only after a show with
 * a non-null ad unit.
 */
package com.elderix.sdk.ad.view2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elderix.sdk.ad.card.AdFactoryRegistry;
import com.elderix.sdk.ad.view2.card.AdViewBase;
import com.elderix.sdk.cache.BitmapCache;
import com.elderix.sdk.cache.DataStore;
import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.params.AdEventType;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.DeviceInfo2;

public final class AdContainerView extends LinearLayout {
    protected Activity activity;
    protected AdProfile adUnit;
    protected Handler handler;
    protected BitmapCache assets;
    protected Dimens dimensions;
    protected DataStore.AspectRatio aspectRatio;
    protected AdViewBase player;
    protected String sessionId;
    protected String slot;
    protected String deviceId;
    protected String appKey;
    /**
     * Slot index from the successful show call; passed to the player as its priority and sent with
     * every tracking request.
     */
    int position;
    /**
     * Read and written only inside the synchronized isStarted and show, so both use this object's
     * monitor.
     */
    private boolean started;

    public AdContainerView(final Context context, final String appKey) {
        super(context);
        this.activity = null;
        this.adUnit = null;
        this.sessionId = null;
        this.slot = null;
        this.deviceId = null;
        this.appKey = null;
        this.handler = null;
        this.assets = null;
        this.dimensions = null;
        this.aspectRatio = DataStore.AspectRatio.RATIO_178;
        this.player = null;
        this.position = 0;
        this.started = false;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity)context;
        this.appKey = appKey;
        this.handler = new Handler();
        this.dimensions = Dimens.getInstance(this.activity);
        this.assets = BitmapCache.getInstance(this.activity);
        this.deviceId = DeviceInfo2.getInstance(this.activity).getDeviceId();
        // Replaces the RATIO_178 default set above with the ratio the Dimens instance reports for
        // this activity.
        this.aspectRatio = this.dimensions.getAspectRatio();
        // -16777216 is 0xFF000000, the ARGB value of opaque black.
        this.setBackgroundColor(-16777216);
    }

    // No tracking is sent for these events.
    static void reportEvent(final AdContainerView container, final AdEventType type) {
    }

    /**
     * Adds a full-size image stretched with FIT_XY and centred by rule 13 (CENTER_IN_PARENT).
     * Because it is added last, it is drawn over the children already in the layout.
     */
    private void addBackgroundMask(final RelativeLayout layout) {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(13);
        final ImageView mask = new ImageView(this.activity);
        mask.setImageDrawable(this.assets.loadDrawable("bg_mask.9.png"));
        mask.setScaleType(ImageView.ScaleType.FIT_XY);
        mask.setLayoutParams(params);
        layout.addView(mask);
    }

    public final synchronized boolean isStarted() {
        return this.started;
    }

    public final synchronized boolean show(final AdProfile adUnit, final int position, final String slot) {
        // A second call returns false without changing the view, so the first ad unit and position
        // stay in place.
        if (this.started) {
            return false;
        }

        this.started = true;
        this.position = position;

        // A null ad unit shows a fixed cover image. adUnit, slot and sessionId stay null, so the
        // lifecycle methods below skip the player.
        if (adUnit == null) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.dimensions.getDimension(Dimens.DimensionKey.FLIP_BD_W), this.dimensions.getDimension(Dimens.DimensionKey.FLIP_BD_H));
            params.topMargin = params.bottomMargin = this.dimensions.getDimension(Dimens.DimensionKey.FLIP_VERTICAL_MG);
            params.leftMargin = params.rightMargin = this.dimensions.getDimension(Dimens.DimensionKey.FLIP_SIDE_MG);
            final RelativeLayout layout = new RelativeLayout((Context)this.activity);
            layout.setLayoutParams(params);
            final LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(-1, -1);

            final ImageView cover = new ImageView((Context)this.activity);
            cover.setLayoutParams(coverParams);
            cover.setBackgroundDrawable(this.assets.loadDrawable("apple_daily_cover.jpg"));
            layout.addView(cover);

            this.addBackgroundMask(layout);

            this.addView(layout);
        } else {
            this.adUnit = adUnit;
            this.slot = slot;
            // Each shown ad gets a session id from the current time in milliseconds, and the
            // listener sends it with every tracking request.
            this.sessionId = String.valueOf(System.currentTimeMillis());

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.dimensions.getDimension(Dimens.DimensionKey.FLIP_BD_W), this.dimensions.getDimension(Dimens.DimensionKey.FLIP_BD_H));
            params.topMargin = params.bottomMargin = this.dimensions.getDimension(Dimens.DimensionKey.FLIP_VERTICAL_MG);
            params.leftMargin = params.rightMargin = this.dimensions.getDimension(Dimens.DimensionKey.FLIP_SIDE_MG);
            final RelativeLayout layout = new RelativeLayout(this.activity);
            layout.setLayoutParams(params);

            // The factory is chosen by the ad unit's format. The listener is built after adUnit
            // and slot are set, so its callbacks see them.
            this.player = AdFactoryRegistry.getFactory(this.adUnit.getFormat()).create(this.activity, AdType.VIEW, this.adUnit, new AdPlayerListener(this));
            this.player.setPriority(this.position);
            this.player.setImpressionKey(this.slot);
            this.player.setCacheKey(this.appKey);
            this.player.onAttached(layout);

            // Added after onAttached, so the mask comes after anything the player put into the
            // frame.
            this.addBackgroundMask(layout);

            this.addView(layout);
        }

        this.invalidate();

        return true;
    }

    public final void pause() {
        // pause and stop both deactivate the player. This guard turns all four lifecycle calls
        // into no-ops before show or after a cover-only show.
        if (this.activity != null && this.adUnit != null && this.player != null) {
            this.player.deactivate();
        }
    }

    public final void resume() {
        if (this.activity != null && this.adUnit != null && this.player != null) {
            this.player.activate();
        }
    }

    public final void stop() {
        if (this.activity != null && this.adUnit != null && this.player != null) {
            this.player.deactivate();
        }
    }

    /**
     * Releases the player but keeps the reference, and started stays true, so this view cannot
     * show another ad.
     */
    public final void release() {
        if (this.activity != null && this.adUnit != null && this.player != null) {
            this.player.release();
        }
    }
}
