/*
 * Drives one in-feed stream ad inside a host RelativeLayout. start builds a renderer for the ad
 * profile through the factory registry, and the playback and layout calls then forward to that
 * renderer until destroy releases it. Renderer events go to StreamEventForwarder2, which reads
 * this controller's package-visible fields to report tracking. The controller also holds in-ad
 * browser state (web view, progress bar, title and URL views) that its inner clients and the click
 * listeners read through the accessors. The renderer-forwarding calls ignore being called before
 * start, but the position checks require start to have run.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.ad.card.AdFactoryRegistry;
import com.elderix.sdk.ad.card.BaseAdView;
import com.elderix.sdk.ad.card.EndCardFactory;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.intowow.sdk.StreamHelper;

/**
 * Controller for stream ad display
 */
public final class StreamAdController
{
    /**
     * Package-visible, with slot, adUnit, properties and activity, so StreamEventForwarder2 can
     * read them when it reports events.
     */
    String placement = null;
    /**
     * The id passed to start; both position checks compare keys against this field, not against
     * placement.
     */
    private String placementId = null;
    /**
     * Wall-clock milliseconds at start or at the last resetStartTime; 0 before start.
     */
    private long startTime = 0;
    int slot = 0;
    AdProfile adUnit = null;
    StreamHelper.TransientProperties properties = null;
    Activity activity = null;
    private RelativeLayout container = null;
    private BaseAdView renderer = null;
    private boolean ready = false;
    private boolean trackingEnabled = false;
    private StreamAdManager.ProfileAd profileAd = null;
    /**
     * Created once per controller and handed to every renderer that start creates.
     */
    private EndCardFactory.EndCardListener listener = new StreamEventForwarder2(this);
    /**
     * Browser state that the chrome and web view clients below read and set.
     */
    private WebView webView = null;
    private ProgressBarView progressBar = null;
    private TextView titleView = null;
    private TextView urlView = null;
    private String url = null;
    private boolean isLoading = false;
    private boolean isFullscreen = false;
    private boolean isNavigating = false;

    /**
     * The context must be an Activity; anything else fails this cast.
     */
    public StreamAdController(Context context, RelativeLayout view)
    {
        activity = (Activity)context;
        container = view;
    }

    public final void play()
    {
        if (renderer != null)
            renderer.activate();
    }

    public final void seekTo(int height)
    {
        if (renderer != null)
            renderer.onHeightHint(height);
    }

    /**
     * Does nothing once destroy has cleared activity. The profile must be an AdProfile and
     * transientProperties must be non-null, since both are used without checks. The factory is
     * chosen by the ad's format. The renderer is then given the slot as its priority, the
     * placement as its impression key, the token as its cache key and the engaged flag, and only
     * after that is it attached to the container at the given height.
     */
    public final void start(int slot, String key, String id, Object profile, StreamHelper.TransientProperties transientProperties, int height, boolean attach)
    {
        if (activity != null)
        {
            this.slot = slot;
            this.placement = key;
            this.placementId = id;
            this.adUnit = (AdProfile)profile;
            this.properties = transientProperties;
            this.startTime = System.currentTimeMillis();
            renderer = AdFactoryRegistry.getFactory(this.adUnit.getFormat()).create(activity, AdType.STREAM, this.adUnit, listener);
            renderer.setPriority(this.slot);
            renderer.setImpressionKey(this.placement);
            renderer.setCacheKey(this.properties.getToken());
            renderer.onEnabledChanged(transientProperties.isEngaged());
            renderer.onAttachedAt(container, height, attach);
            if (trackingEnabled) {
                profileAd = StreamAdManager.ProfileAd.create(this.adUnit, renderer);
            }
        }
    }

    public final void setCloseButton(Drawable drawable)
    {
        if (renderer != null)
            renderer.onBackgroundChanged(drawable);
    }

    /**
     * Both position checks read properties without a null check, so they must run only after
     * start; key must be non-null. Example: with placementId "feed" and position 4,
     * isSamePlacement("feed", 4) is true, isInPosition("feed", 0, 4) is true because both ends are
     * inclusive, and isInPosition("feed", 5, 9) is false.
     */
    public final boolean isSamePlacement(String key, int position)
    {
        return key.equals(this.placementId) && position == this.properties.getPosition();
    }

    public final boolean isInPosition(String key, int start, int end)
    {
        int position = this.properties.getPosition();
        return key.equals(this.placementId) && position >= start && position <= end;
    }

    public final void stop()
    {
        if (renderer != null)
            renderer.deactivate();
    }

    public final void setPosition(int height)
    {
        if (renderer != null)
            renderer.onResize(height);
    }

    public final void mute()
    {
        if (renderer != null)
            renderer.show();
    }

    public final void unmute()
    {
        if (renderer != null)
            renderer.hide();
    }

    /**
     * False when no ad has been started; otherwise the ad's format decides.
     */
    public final boolean isDeliverable()
    {
        return adUnit != null ? AdProfile.AdUtils.isDeliverableFormat(this.adUnit.getFormat()) : false;
    }

    /**
     * 0 stands for no ad.
     */
    public final int getAdId()
    {
        return adUnit != null ? adUnit.getId() : 0;
    }

    public final StreamHelper.TransientProperties getProperties()
    {
        return properties;
    }

    public final long getStartTime()
    {
        return startTime;
    }

    public final void resetStartTime()
    {
        startTime = System.currentTimeMillis();
    }

    public final String getPlacementId()
    {
        return placementId;
    }

    public final void resume()
    {
        if (renderer != null)
            renderer.activate();
    }

    /**
     * The renderer is deactivated before it is released. Errors while removing views are
     * swallowed, so activity is still cleared; with activity null, a later start does nothing.
     */
    public final void destroy()
    {
        if (renderer != null)
        {
            renderer.deactivate();
            renderer.release();
        }
        if (activity != null)
        {
            try
            {
                if (container != null)
                {
                    container.removeAllViews();
                    container = null;
                }
            }
            catch (Exception e) {}
            activity = null;
        }
        if (trackingEnabled)
            profileAd = null;
    }

    /**
     * Package-level accessors used by the click listeners, ResetCallback and the inner browser
     * clients.
     */
    final Activity getActivity()
    {
        return activity;
    }

    final WebView getWebView()
    {
        return webView;
    }

    final ProgressBarView getProgressBar()
    {
        return progressBar;
    }

    final TextView getTitleView()
    {
        return titleView;
    }

    final TextView getUrlView()
    {
        return urlView;
    }

    final String getUrl()
    {
        return url;
    }

    final void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * A null URL shows as empty text.
     */
    final String formatUrl(String url)
    {
        return url != null ? url : "";
    }

    /**
     * This controller holds no back or forward buttons, so there is nothing to update.
     */
    final void updateNavigation(WebView webView)
    {
    }

    /**
     * Flat grey bar that fills from the left edge in proportion to progress on a 0 to 100 scale;
     * setProgress redraws at once through invalidate.
     */
    class ProgressBarView extends View
    {
        private final float maxValue = 100.0F;
        private int progress = 0;
        private Paint paint = null;

        public ProgressBarView(Context context)
        {
            super(context);
            paint = new Paint();
            paint.setColor(Color.parseColor("#7d7d7d"));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        public void setProgress(int value)
        {
            progress = value;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            // The filled width is truncated to whole pixels: a view 300 px wide at progress 45
            // fills 0 to 135. Values are not clamped to 0 to 100.
            canvas.drawRect(0.0F, 0.0F, (int)(getWidth() * (progress / 100.0F)), getHeight(), paint);
        }
    }

    /**
     * When the page asks for it, swaps the web view for a full-size custom view, as
     * WebChromeClient does for fullscreen video, and restores the web view afterwards.
     */
    private class FullscreenChromeClient extends WebChromeClient
    {
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onProgressChanged(WebView webView, int progress)
        {
            // The bar follows progress only while a page is loading and the browser is not
            // fullscreen.
            if (isLoading && !isFullscreen)
                getProgressBar().setProgress(progress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title)
        {
            // The title view decides whether the header is updated. The URL line shows the stored
            // URL, or empty text when none is set.
            if(getTitleView() != null)
            {
                getTitleView().setText(title);
                getUrlView().setText(formatUrl(getUrl()));
            }
        }

        public boolean isCustomViewShowing()
        {
            return customView != null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            try
            {
                // A callback still being held means a custom view is already showing. That
                // callback is told the view is hidden, and this request adds nothing.
                if (customViewCallback != null)
                {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                else
                {
                    // The custom view goes into the web view's own parent at full size, while the
                    // web view is set to GONE, so the custom view takes its place; any exception
                    // is swallowed.
                    ViewGroup viewGroup = (ViewGroup)getWebView().getParent();
                    getWebView().setVisibility(View.GONE);
                    view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    viewGroup.addView(view);
                    customView = view;
                    customViewCallback = callback;
                    updateNavigation(getWebView());
                }
            }
            catch (Exception e) {}
        }

        @Override
        public void onHideCustomView()
        {
            try
            {
                // Acts only while a custom view is showing, so a repeated hide call changes
                // nothing.
                if (customView != null)
                {
                    if (customViewCallback != null)
                    {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }
                    ((ViewGroup)customView.getParent()).removeView(customView);
                    getWebView().setVisibility(View.VISIBLE);
                    customView = null;
                    updateNavigation(getWebView());
                }
            }
            catch (Exception e) {}
        }
    }

    /**
     * Tracks page loads for the progress bar, the title and the stored URL, using the controller's
     * loading and navigating flags.
     */
    private class AdWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            // Returning false lets the web view load the link itself. The flag records that a
            // navigation is under way until onPageFinished clears it.
            isNavigating = true;
            return false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error)
        {
            super.onReceivedSslError(webView, handler, error);
            // The load is cancelled, and the title becomes a red, multi-line warning that names
            // the stored URL.
            handler.cancel();
            getTitleView().setSingleLine(false);
            getTitleView().setTextColor(Color.parseColor("#FF0000"));
            getTitleView().setText("Your connection is not private \n" + getUrl());
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon)
        {
            isLoading = true;
            // Any running view animation on the bar is cleared before the bar is shown for the new
            // page.
            getProgressBar().clearAnimation();
            if (!isFullscreen)
            {
                com.elderix.a.c.a_2.a(getProgressBar(), 1.0f);
                getProgressBar().setVisibility(View.VISIBLE);
            }
            // The stored URL feeds the title handler and the certificate error message.
            setUrl(url);
        }

        @Override
        public void onPageFinished(WebView webView, String url)
        {
            try
            {
                // Both flags are cleared before the fade starts, so progress updates stop at once;
                // any exception from the fade setup is swallowed.
                isLoading = false;
                isNavigating = false;
                updateNavigation(webView);
                // fade the progress bar out, then hide and reset it
                com.elderix.a.c.b_2.a(getProgressBar()).i(0.0f).a(500L).a(new com.elderix.a.a.a_2.a_3()
                {
                    @Override
                    public void onAnimationStart(com.elderix.a.a.a_2 animation) {}

                    @Override
                    public void onAnimationEnd(com.elderix.a.a.a_2 animation)
                    {
                        // The bar is hidden and reset to 0 only after the fade ends, so the next
                        // page's bar starts empty.
                        getProgressBar().setVisibility(View.GONE);
                        getProgressBar().setProgress(0);
                    }

                    @Override
                    public void onAnimationCancel(com.elderix.a.a.a_2 animation) {}

                    @Override
                    public void onAnimationRepeat(com.elderix.a.a.a_2 animation) {}
                }).a();
            }
            catch (Exception e) {}
        }
    }
}
