/*
 * Shows a web view ad as a white full-screen splash with a skip button in the top-right corner,
 * and drives a list of progress checkers from a task that repeats every 100 ms. The web view is
 * taken from the inherited assets when present, then loaded through loadAsset. The repeating task
 * starts from onPageFinished or activate, but only while ready, visible, a handler exists and at
 * least one checker is listed. deactivate removes the task and stops each checker. Once ready,
 * navigation inside the page is opened through TriggerResponse.openLink and reported as a click.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.ad.AdStatusStore;
import com.elderix.sdk.cache.FileStore;
import com.elderix.sdk.params.AdEventType;
import com.elderix.sdk.params.EventPayload;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.PlacementGroups;
import com.elderix.sdk.triggerresponse.CustomHandlerCreator;
import com.elderix.sdk.triggerresponse.RedirectHandler;
import com.elderix.sdk.triggerresponse.TriggerResponse;
import com.elderix.sdk.util.StoragePaths;

import java.util.ArrayList;
import java.util.Iterator;

public class SplashWebView extends BaseCardView {

    /**
     * Supplies the skip button's dimensions; it is created in the constructor.
     */
    private FileStore resources = null;

    // Ticks every progress checker and reschedules itself every 100 ms while a handler exists.
    protected Runnable updateTask = new Runnable() {

        public void run() {

            // Each checker receives dispatch(0) on every tick.
            for (Iterator<VideoProgressChecker> it = dispatchers.iterator(); it.hasNext();) {
                VideoProgressChecker checker = it.next();
                checker.dispatch(0);
            }

            // The task only stops when its callbacks are removed; while a handler exists, it keeps
            // rescheduling itself.
            if (handler != null) {
                handler.postDelayed(updateTask, 100);
            }
        }
    };

    public SplashWebView(Activity activity, PlacementGroups placement, AdProfile profile, VideoTimeUpdater.EventListener2 listener) {
        super(activity, placement, profile, listener);
        this.resources = FileStore.create(this.activity);
        // The list starts empty, so the repeating task stays off until it holds at least one
        // checker.
        this.dispatchers = new ArrayList<VideoProgressChecker>();
    }

    @Override
    public void onAttached(RelativeLayout layout) {
        super.onAttached(layout);

        layout.setBackgroundColor(Color.WHITE);

        // When assets is null, the webView field keeps its earlier value before loadAsset runs.
        if (assets != null) {
            this.webView = assets.getAsset(AdProfile.AssetType.WEBVIEW);
        }

        this.loadAsset(AdProfile.AssetType.WEBVIEW);

        int skipBtnWidth = this.resources.getDimension(FileStore.LayoutDimen.G_SKIP_WIDTH);
        int skipBtnHeight = this.resources.getDimension(FileStore.LayoutDimen.G_SKIP_HEIGHT);
        RelativeLayout.LayoutParams skipBtnParams = new RelativeLayout.LayoutParams(skipBtnWidth, skipBtnHeight);
        skipBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ImageButton skipBtn = new ImageButton(this.activity);
        skipBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        skipBtn.setLayoutParams(skipBtnParams);

        // Skip acts as a back press; with no activity, the click does nothing.
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        skipBtn.setBackgroundDrawable(this.drawableLoader.load("btn_skip_nm.png"));
        // The pressed drawable is passed first and the normal drawable second.
        skipBtn.setOnTouchListener(StoragePaths.createTouchListener(this.drawableLoader.load("btn_skip_at.png"), this.drawableLoader.load("btn_skip_nm.png")));

        layout.addView(skipBtn);
    }

    // Once ready, a navigation in the web view is opened through the click response instead.
    @Override
    protected boolean shouldOverrideUrl(WebView webView, String url) {
        boolean consume = false;
        // Any pending task is removed on every navigation, whether or not the card is ready.
        this.handler.removeCallbacks(this.pendingTask);

        // Before the card is ready, this returns false and the web view loads the URL itself.
        if (this.ready) {
            TriggerResponse response = this.profile.getResponse("*", AdEventType.CLICK);
            AdStatusStore store = AdStatusStore.getInstance(this.activity);
            CustomHandlerCreator checker = null;
            // If building the payload throws or returns null, the link still opens, just with a
            // null checker.
            try {
                String param = EventPayload.build(store.getAppId(), store.getUserId(), store.getSessionId(), store.getDeviceId(), store.getVersion());
                if (param != null) {
                    checker = CustomHandlerCreator.create(param);
                }
            } catch (Exception e) {
            }

            // Only a RedirectHandler click response can choose in-app opening; any other response,
            // or none, opens outside the app.
            if (response != null && (response instanceof RedirectHandler)) {
                TriggerResponse.openLink(response.isInApp(), this.activity, url, checker);
            } else {
                TriggerResponse.openLink(false, this.activity, url, checker);
            }

            // Reports the click and returns true, so the web view does not navigate on its own.
            this.clickListener.onClick(webView);
            consume = true;
        }

        return consume;
    }

    @Override
    protected void onPageFinished() {
        this.startSkipUpdates();
    }

    private void startSkipUpdates() {
        if (this.ready && this.visible && this.handler != null && this.dispatchers.size() > 0) {
            // Removing the task before posting keeps a single loop. Without it, each call would
            // start another self-rescheduling chain and the ticks would multiply.
            handler.removeCallbacks(this.updateTask);
            handler.post(this.updateTask);
        }
    }

    @Override
    public boolean activate() {
        // If the base class refuses activation, this returns false without starting the loop.
        if (!super.activate()) {
            return false;
        }
        this.startSkipUpdates();
        return true;
    }

    @Override
    public boolean deactivate() {
        if (!super.deactivate()) {
            return false;
        }
        // With no handler, neither the loop nor the checkers are touched, though true is still
        // returned.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.updateTask);
            for (Iterator<VideoProgressChecker> it = this.dispatchers.iterator(); it.hasNext();) {
                VideoProgressChecker checker = it.next();
                checker.stop();
            }
        }
        return true;
    }

    /**
     * Creates a new SplashWebView on each call, for callers that only know the CardFactory type.
     */
    public static class WebViewFactory implements VideoTimeUpdater.CardFactory {
        @Override
        public ImageStyle create(Activity activity, PlacementGroups placement, AdProfile profile, VideoTimeUpdater.EventListener2 listener) {
            return new SplashWebView(activity, placement, profile, listener);
        }
    }
}
