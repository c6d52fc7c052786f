/*
 * Drives one native ad placement from loading through display. The constructor registers the
 * placement with AdManager2. loadAd either takes a pending creative at once or requests one
 * asynchronously through NativeLoadListener, which posts the result back through mainHandler. The
 * asset getters read the loaded AdProfile. registerClickableViews attaches one shared click and
 * touch handler to a view tree. NativeAdRenderer builds the creative view and wires
 * PlayerEventHandler, so player events reach both this object and the callback that setAdListener
 * installs.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.ad.card.AdFactoryRegistry;
import com.elderix.sdk.ui.creative.card.AdViewBase;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.DeviceInfo2;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.StringUtils;
import com.intowow.sdk.AdError;
import com.intowow.sdk.NativeAd;
import com.intowow.sdk.__AdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class EventBus extends BaseAd {
	/**
	 * A single instance is shared by every view bound in bindClickListeners.
	 */
	private ClickTouchHandler clickHandler = null;
	/**
	 * Null until setAdListener is called; every dispatch site checks it first, so events before
	 * that point are dropped.
	 */
	AdEventCallback callback = null;
	/**
	 * Held weakly; once the referenced listener is collected, onTouch falls back to returning
	 * false.
	 */
	private WeakReference<View.OnTouchListener> touchListener = null;
	private boolean enabled = true;

	/**
	 * Bound to the context's main looper; asynchronous load results are posted through it so the
	 * callbacks run on that thread.
	 */
	Handler mainHandler = null;
	/**
	 * The only assignments are the initial false and true in setAdListener, so once set it stays
	 * set.
	 */
	boolean videoStarted = false;

	protected final AdEventCallback getCallback() { return callback; }

	/**
	 * The ad type is fixed at 1 and reused for every load request this object makes.
	 */
	public EventBus(Context context, String placement) {
		cdnUrl = DeviceInfo2.getInstance(context).getBaseUrl();
		adManager = AdManager2.getInstance(context);
		this.placement = placement;
		clickHandler = new ClickTouchHandler();
		this.adType = 1;
		adManager.registerPlacement(this.placement);
		mainHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Depth-first, with the parent added before its children; a MediaView is added itself but not
	 * descended into. Example: a container holding a TextView and a MediaView with an inner
	 * surface yields [container, TextView, MediaView].
	 */
	private void collectViews(List<View> views, View parent) {
		views.add(parent);
		if(parent instanceof ViewGroup &&
				!(parent instanceof NativeAd.MediaView)) {
			ViewGroup g = (ViewGroup)parent;
			for(int i = 0; i < g.getChildCount(); i ++)
				collectViews(views, g.getChildAt(i));
		}
	}

	/**
	 * The cover URL is the base URL looked up from the context, joined with the asset's relative
	 * URL. Returns null when no ad is loaded or there is no COVER asset.
	 */
	public final String getCoverUrl(Context context) { return this.ad == null ? null : (this.ad.getAsset(AdProfile.AdFormat.COVER) == null ? null : (DeviceInfo2.getInstance(context).getBaseUrl() + ((AdProfile.ImageAsset)this.ad.getAsset(AdProfile.AdFormat.COVER)).getUrl())); }
	/**
	 * Like the other getters, returns null when no ad is loaded or the asset is absent, and casts
	 * the asset to the text or image type its format implies.
	 */
	public final String getTitle() { return this.ad == null ? null : (this.ad.getAsset(AdProfile.AdFormat.TITLE1) == null ? null : ((AdProfile.TextAsset)this.ad.getAsset(AdProfile.AdFormat.TITLE1)).getText()); }
	/**
	 * Unlike getCoverUrl, prefixes the URL with the cdnUrl captured in the constructor, and
	 * carries the image's width and height.
	 */
	public final NativeAd.Image getIcon() {
		return ad == null ? null : (ad.getAsset(AdProfile.AdFormat.ICON1) == null ? null :
			new NativeAd.Image(cdnUrl + ((AdProfile.ImageAsset)ad.getAsset(AdProfile.AdFormat.ICON1)).getUrl(), ((AdProfile.ImageAsset)ad.getAsset(AdProfile.AdFormat.ICON1)).getWidth(), ((AdProfile.ImageAsset)ad.getAsset(AdProfile.AdFormat.ICON1)).getHeight()));
	}
	public final String getCallToAction() { return this.ad == null ? null : (this.ad.getAsset(AdProfile.AdFormat.CALL_TO_ACTION) == null ? null : ((AdProfile.TextAsset)this.ad.getAsset(AdProfile.AdFormat.CALL_TO_ACTION)).getText()); }
	public final String getDescription() { return this.ad == null ? null : (this.ad.getAsset(AdProfile.AdFormat.DESC1) == null ? null : ((AdProfile.TextAsset)this.ad.getAsset(AdProfile.AdFormat.DESC1)).getText()); }
	/**
	 * Any exception inside is caught and dropped. Error paths report only when a callback is set,
	 * so calling this before setAdListener gives no feedback on an empty placement or no-fill.
	 */
	public final void loadAd(long timeout) {
		try {
			if(StringUtils.isEmpty((this.placement)))
				if(this.callback != null)
					this.callback.onError(AdError.INTERNAL_ERROR);
				else
					;
			else if(this.adManager.isNoFill(this.placement)){
				if(this.callback != null)
					this.callback.onError(AdError.NO_FILL_ERROR);
			} else {
				this.reset();

				// A timeout of 0 takes a creative synchronously and reports on the calling thread.
				// Any other value requests one asynchronously, and the outcome arrives through
				// NativeLoadListener on the main thread.
				if (timeout == 0) {
					this.ad = this.adManager.getPendingAdManager().getCreative(placement, placement, adType, null);
					if (callback != null) {
						if (this.ad != null) {
							callback.onLoaded();
						} else {
							callback.onError(AdError.NO_FILL_ERROR);
						}
					}

				} else {
					this.adManager.getPendingAdManager().requestCreative(placement, adType, new NativeLoadListener(this), timeout);
				}
			}
		} catch(Exception e) {
		}
	}
	protected final boolean isEnabled() { return this.enabled; }
	public final void setEnabled(boolean enabled) { this.enabled = enabled; }
	public final void setClipBounds(Rect bounds) { this.clipBounds = bounds; }
	public final Rect getClipBounds() { return this.clipBounds; }
	/**
	 * Stored weakly, so the caller must keep its own reference for touches to keep being
	 * forwarded.
	 */
	public final void setTouchListener(View.OnTouchListener l) { this.touchListener = new WeakReference<>(l); }
	/**
	 * Does nothing until an ad is loaded; the whole tree under the container is bound, the
	 * container included.
	 */
	public final void registerClickableViews(View container) {
		if(container == null || this.ad == null)
			return;

        ArrayList<View> views = new ArrayList<View>();
        collectViews(views, container);
        bindClickListeners(container, views);
	}
	/**
	 * Entries that are not Views are skipped. Each bound view gets both the click and touch
	 * listener, replacing any it already had.
	 */
	public final void bindClickListeners(View container, List clickableViews) {
		if(container == null || this.ad == null || clickableViews == null || clickableViews.size() == 0)
			return;
		if(this.touchView != null && this.touchView.get() != null)
			this.touchView = null;
		// The container becomes the touch view; presses are only noted while it is still
		// reachable.
		this.touchView = new WeakReference<View>(container);
		for(Object o : clickableViews)
			if(o instanceof View) {
				View v = (View)o;
				v.setOnClickListener(clickHandler);
				v.setOnTouchListener(clickHandler);
			}
	}

	/**
	 * Clears only while the referenced view is still alive; a reference whose view was already
	 * collected is left in place.
	 */
	public final void clearTouchView() {
		if(this.touchView != null && this.touchView.get() != null)
			this.touchView = null;
	}

    /**
     * The listener must be non-null because its class is inspected. getMethods includes inherited
     * public methods, not only those the class declares itself.
     */
    public final void setAdListener(__AdListener l) {
        // Video callbacks are only forwarded when the listener declares onVideoStart
        for(Method m : l.getClass().getMethods())
            if(m.getName().equals("onVideoStart")) {
                videoStarted = true;
                break;
            }
		callback = new AdListenerAdapter(this, l);
		// An ad loaded before the listener was set is reported right away
		if(this.ad != null && this.callback != null)
			this.callback.onLoaded();
	}

	/**
	 * Handles clicks and touches for every view bound by bindClickListeners.
	 */
	private final class ClickTouchHandler implements View.OnClickListener, View.OnTouchListener
	{
        private boolean pressed = false;
		@Override
		public final void onClick(View v) {
				// The callback's onClick2 runs before EventBus.onClick.
				if(EventBus.this.callback != null) {
					EventBus.this.callback.onClick2();
				}
			EventBus.this.onClick();
		}
		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN &&
					EventBus.this.touchView != null &&
					EventBus.this.touchView.get() != null) {
                pressed = true;
			}

			// The delegate's return value decides whether the touch is consumed. If it returns
			// true, Android skips the view's own touch handling, so onClick does not fire.
			return EventBus.this.touchListener != null && EventBus.this.touchListener.get() != null ? EventBus.this.touchListener.get().onTouch(v, event) : false;
		}
	}

	/**
	 * Hosts the creative view inside the given RelativeLayout. Playback methods are no-ops until
	 * attachAd has created a renderer. The container's context must be an Activity, since attachAd
	 * casts it.
	 */
	public static final class NativeAdRenderer
	{
		private EventBus ad = null;
		private AdViewBase renderer = null;
		private Boolean playOnShow = Boolean.FALSE;
		private RelativeLayout container = null;
		private View.OnTouchListener touchListener = null;
		AdEventCallback callback = null;

		public NativeAdRenderer(RelativeLayout container) {
			this.container = container;
		}

		/**
		 * Deactivates, then releases, then empties the container; any exception along the way is
		 * ignored.
		 */
		public final void release() {
			try {
				if(this.renderer != null) {
					this.renderer.deactivate();
					this.renderer.release();
			}
			this.container.removeAllViews();
			} catch (Exception e) {

			}
		}

		/**
		 * Passed to setDelay in attachAd, so it must be set before attaching to have effect.
		 */
		private int displayMode = -1;
		public final void setDisplayMode(int mode) { this.displayMode = mode; }

		/**
		 * Applied now if a renderer exists; otherwise attachAd applies it.
		 */
		public final void setTouchListener(View.OnTouchListener l) {
			this.touchListener = l;
			if(this.renderer != null)
				this.renderer.setTouchListener(this.touchListener);
		}
		/**
		 * Takes a snapshot of the EventBus callback, so an ad listener set after this call never
		 * reaches renderer.callback. Nothing happens unless an ad is loaded.
		 */
		public final void attachAd(final EventBus ad) {
			if(ad == null || ad.ad == null)
				return;
			this.ad = ad;
			this.callback = this.ad.getCallback();
			try {
				this.container.removeAllViews();
				// A non-Activity context throws ClassCastException here, which is caught and
				// logged, and no view is shown.
				this.renderer = AdFactoryRegistry.getFactory(ad.ad.getType()).create((Activity)this.container.getContext(), AdType.NATIVE, ad.ad, new PlayerEventHandler(this, ad));
				if(this.renderer == null)
					;
				else {
					this.renderer.setImpressionKey(ad.placement);
					this.renderer.setCacheKey(ad.cacheKey);
					this.renderer.setTouchListener(this.touchListener);
					this.renderer.setReady(this.ad.isEnabled());
					this.renderer.setDelay(this.displayMode);
					this.renderer.onAttached(this.container);

					// The clip bounds start at the origin and match the renderer's size.
					this.ad.setClipBounds(new Rect(0, 0, this.renderer.getWidth(), this.renderer.getHeight()));
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}

		/**
		 * The mode's string form is upper-cased and sent as a message.
		 */
		public final void setFullScreenMode(NativeAd.FullScreenMode mode) {
			if(this.renderer != null && mode != null)
				this.renderer.onMessage(mode.toString().toUpperCase());
		}
		public final void setPlayOnShow(boolean enabled) { this.playOnShow = enabled; }
		/**
		 * Calls activate and then show; onWindowVisibilityChanged uses this when the window
		 * becomes visible.
		 */
		public final void pauseVideo() {
			if(this.renderer != null) {
				this.renderer.activate();
				this.renderer.show();
			}
		}
		public final void onWindowVisibilityChanged(int visibility) {
			// setPlayOnShow autoboxes through Boolean.valueOf, which returns the shared
			// Boolean.TRUE, so this identity check holds after setPlayOnShow(true).
			if(visibility == View.VISIBLE && this.playOnShow == Boolean.TRUE)
				this.pauseVideo();
		}
		public final void resumeVideo() {
			if(this.renderer != null) {
				this.renderer.deactivate();
				this.renderer.hide();
			}
		}
		/**
		 * Acts only when canShow is false: calls onPause, then reports onMute on the EventBus.
		 * stopVideo is the mirror case.
		 */
		public final void playVideo() {
			if(this.renderer != null && !this.renderer.canShow()) {
				this.renderer.onPause();
				if(this.ad != null)
					this.ad.onMute();
			}
		}
		public final void stopVideo() {
			if(this.renderer != null && this.renderer.canShow()) {
				this.renderer.onResume();
				if(this.ad != null)
					this.ad.onUnmute();
			}
		}

		/**
		 * Reports canShow, or true when nothing is attached; isMuted reports isClosable, or false
		 * when nothing is attached.
		 */
		public final boolean isPaused() {
			return this.renderer != null ? this.renderer.canShow() : true;
		}

		public final boolean isMuted() {
			return this.renderer != null ? this.renderer.isClosable() : false;
		}
	}

	/**
	 * Implemented by AdListenerAdapter. It is invoked from loadAd, the notifiers posted by
	 * NativeLoadListener, ClickTouchHandler and PlayerEventHandler.
	 */
	interface AdEventCallback {
		void onLoaded();
        void onError(AdError status);
		void onClick2();
		void onImpression();
		void onMute();
		void onUnmute();
		void onVideoStart();
		void onProgress(int position, int duration);
		void onVideoEnd();
	}
}
