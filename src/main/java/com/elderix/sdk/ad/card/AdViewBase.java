/*
 * Base for ad card views: it keeps the activity, ad spec and event listener, plus shared
 * dimension, bitmap and ad-manager singletons, and turns lifecycle calls into listener events.
 * Three flags gate those events. The attached flag is set by any attach or size callback, visible
 * is toggled by show and hide, and started by activate and deactivate, so a repeated call in the
 * same state fires nothing. Subclasses build child views with the image-view helpers and
 * loadImage. They may call loadAction during attach, which reads the resolver and the actions
 * list, so both must be set beforehand. release drops the activity, listener and handler
 * references.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.elderix.anim.view.ViewAlphaHelper;
import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.ad.view.action.DismissActions;
import com.elderix.sdk.ad.view.action.LayoutSpec;
import com.elderix.sdk.ad.card.ImageStyle.DisplayMode;
import com.elderix.sdk.cache.BitmapCache;
import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.cache.Dimens.Key;
import com.elderix.sdk.config.ActionConfig;
import com.elderix.sdk.config.ActionConfig.ActionResolver;
import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.ad.VideoPlayer;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdProfile.ActionType;
import com.elderix.sdk.placement.AdProfile.AdFormat;
import com.elderix.sdk.placement.AdProfile.AssetType;
import com.elderix.sdk.placement.AdProfile.ImageAsset;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.DeviceInfo2;
import com.elderix.sdk.util.ViewUtils;

import java.util.List;

public abstract class AdViewBase {
   /**
    * Callback taking a page index; an instance is kept in pageListener through
    * setPageChangeListener for subclasses to call.
    */
   public interface OnPageChangeListener {
      void onPageChanged(int idx);
   }

   protected Activity activity = null;
   protected AdType displayType = AdType.UNKNOWN;
   protected AdProfile adSpec = null;
   protected AdViewFactory.EventListener eventListener = null;
   protected OnClickListener clickListener = null;
   protected OnTouchListener touchListener = null;
   protected Dimens sizeProvider = null;
   protected BitmapCache drawableLoader = null;
   protected Handler handler = null;
   protected boolean started = false;
   /**
    * Starts as the ad manager's video player; setEventTracker can replace it and release clears
    * it.
    */
   protected VideoPlayer eventTracker = null;
   protected String uniqueId = null;
   protected int slotIndex = 1;
   /**
    * Set by onAttached, onAttachedAt and onSizeChanged and cleared nowhere here; until it is set,
    * activate and deactivate change nothing.
    */
   private boolean attached = false;
   private boolean visible = false;
   /**
    * Latches after the first recorded impression, so a later hide and show of the same instance
    * never records a second one.
    */
   private boolean impressionLogged = false;
   protected String impressionKey = null;
   protected String cacheKey = null;
   protected ActionResolver actionResolver = null;
   protected LayoutSpec layoutHelper = null;
   protected ActionConfig.Action action = null;
   /**
    * -1 means no dismiss time; loadAction copies it from a resolved DISMISS action.
    */
   protected long dismissTime = -1L;
   protected int delay = -1;
   /**
    * Progress listeners driven by a subclass; null here, so a subclass must create the list before
    * loadAction can add a dismiss action to it.
    */
   protected List<ProgressListener> actions = null;
   protected List<ImageStyle> imageViews = null;
   /**
    * Same values as the layout params WRAP_CONTENT (-2) and MATCH_PARENT (-1) constants.
    */
   protected final int wrapContentSize = -2;
   protected final int matchParentSize = -1;
   protected OnPageChangeListener pageListener = null;
   protected boolean enabled = true;
   protected ResizableImageView topIcon = null;
   protected ResizableImageView bottomIcon = null;

   public AdViewBase(Activity activity, AdType displayType, AdProfile adSpec, AdViewFactory.EventListener eventListener) {
      this.activity = activity;
      this.displayType = displayType;
      this.adSpec = adSpec;
      this.eventListener = eventListener;
      // The forwarder reads eventListener at click time, so a view that still holds it after
      // release sees a null listener and drops the click.
      this.clickListener = new ClickForwarder(this);
      this.sizeProvider = Dimens.getInstance(activity);
      this.drawableLoader = BitmapCache.getInstance(activity);
      // Bound to the activity's main looper, so posted runnables such as slideshow ticks run on
      // the UI thread.
      this.handler = new Handler(activity.getMainLooper());
      this.eventTracker = AdManager2.getInstance((Context) activity).getVideoPlayer();
      // Joins type, spec id and creation millis, e.g. "MULTIOFFER_42_" followed by the millis; two
      // views of the same type and spec differ only if they are created in different milliseconds.
      this.uniqueId = String.format("%s_%d_%d", new Object[]{displayType, Integer.valueOf(adSpec.getId()), Long.valueOf(System.currentTimeMillis())});
   }

   public boolean canShow() {
      return true;
   }

   public abstract int getWidth();

   public abstract int getHeight();

   /**
    * Returns null unless a subclass overrides it.
    */
   public View getView() {
      return null;
   }

   /**
    * MULTIOFFER and VIEW types get their own dimension keys; every other type, including UNKNOWN,
    * falls back to the SO keys. Banner subclasses override this to use banner sizes.
    */
   protected int getWidthConfig() {
      switch(this.displayType) {
      case MULTIOFFER:
         return this.sizeProvider.getDimension(Key.MO_BD_W);
      case VIEW:
         return this.sizeProvider.getDimension(Key.FLIP_BD_W);
      default:
         return this.sizeProvider.getDimension(Key.SO_BD_W);
      }
   }

   /**
    * Same type-to-key mapping as getWidthConfig, applied to heights.
    */
   protected int getHeightConfig() {
      switch(this.displayType) {
      case MULTIOFFER:
         return this.sizeProvider.getDimension(Key.MO_BD_H);
      case VIEW:
         return this.sizeProvider.getDimension(Key.FLIP_BD_H);
      default:
         return this.sizeProvider.getDimension(Key.SO_BD_H);
      }
   }

   public final void setDelay(int delay) {
      this.delay = delay;
   }

   public void onPositionChanged(int position, boolean flag) {
   }

   public void onPause() {
   }

   public void onResume() {
   }

   public void onHeightHint(int height) {
   }

   public void onResize(int size) {
   }

   /**
    * A size change also counts as attachment, so a view that is sized before any attach call can
    * still be started.
    */
   public void onSizeChanged(int size) {
      this.attached = true;
   }

   public void onAttached(RelativeLayout container) {
      this.attached = true;
   }

   public void onAttachedAt(RelativeLayout container, int position, boolean flag) {
      this.attached = true;
   }

   public void onMessage(String message) {
   }

   public void onEnabledChanged(boolean isEnabled) {
   }

   /**
    * Returns false with no side effects when already visible. Example: the first show returns true
    * and records one impression if impressionKey is set. A second show returns false, hide returns
    * true, and a third show returns true and fires onShow again but records no new impression.
    */
   public boolean show() {
      if(this.visible) {
         return false;
      } else {
         this.visible = true;
         // Without an impression key nothing is recorded and the latch stays open, so a key set
         // later is still logged on the next show.
         if(!this.impressionLogged && this.impressionKey != null) {
            this.impressionLogged = true;
            AdManager2.getInstance((Context) this.activity).recordImpression(this.impressionKey, System.currentTimeMillis());
         }

         if(this.eventListener != null) {
            this.eventListener.onShow();
         }

         return true;
      }
   }

   /**
    * Mirror of show: it fires onHide only when the view changes from visible to hidden, and
    * returns false otherwise.
    */
   public boolean hide() {
      if(this.visible) {
         this.visible = false;
         if(this.eventListener != null) {
            this.eventListener.onHide();
         }

         return true;
      } else {
         return false;
      }
   }

   // Returns true when not attached; only an already started view reports false.
   public boolean activate() {
      // Before attachment no onStart fires and started stays false, even though true is returned.
      if(!this.attached) {
         return true;
      } else if(this.started) {
         return false;
      } else {
         this.started = true;
         if(this.eventListener != null) {
            this.eventListener.onStart();
         }

         return true;
      }
   }

   // Returns true when not attached; only a view that is not started reports false.
   public boolean deactivate() {
      // Before attachment no onStop fires and started is left as it is.
      if(!this.attached) {
         return true;
      } else if(!this.started) {
         return false;
      } else {
         this.started = false;
         if(this.eventListener != null) {
            this.eventListener.onStop();
         }

         return true;
      }
   }

   public void onBackgroundChanged(Drawable background) {
   }

   public final void setActionResolver(ActionResolver actionResolver) {
      this.actionResolver = actionResolver;
   }

   public final void setTouchListener(OnTouchListener touchListener) {
      this.touchListener = touchListener;
   }

   public final void setPageChangeListener(OnPageChangeListener pageListener) {
      this.pageListener = pageListener;
   }

   public final void setEventTracker(VideoPlayer eventTracker) {
      this.eventTracker = eventTracker;
   }

   public final void setCacheKey(String cacheKey) {
      this.cacheKey = cacheKey;
   }

   public final void setImpressionKey(String impressionKey) {
      this.impressionKey = impressionKey;
   }

   public final void setPriority(int priority) {
      this.slotIndex = priority;
   }

   public final void setReady(boolean ready) {
      this.enabled = ready;
   }

   /**
    * Does nothing without a resolver. The resolved action is stored even when it is null. Only a
    * DISMISS action has an effect: its value becomes dismissTime and, unless that value is -1, a
    * dismiss progress listener bound to eventListener is appended to actions.
    */
   protected final void loadAction(AssetType assetType) {
      if(this.actionResolver != null) {
         this.action = this.actionResolver.resolve(assetType);
         if(this.action != null && this.action.type == ActionType.DISMISS) {
            this.dismissTime = this.action.value;
            if(this.dismissTime != -1L) {
               this.actions.add(DismissActions.create(this.dismissTime, this.eventListener));
            }
         }
      }

   }

   /**
    * The asset for format must be an ImageAsset or the cast throws. For spec id 42 and asset name
    * "a.png", the cache key is "42_a.png" and the path is the device prefix followed by "a.png".
    */
   protected final void loadImage(AdFormat format, ImageView view) {
      String assetName = ((ImageAsset)this.adSpec.getAsset(format)).getName();
      String imageKey = (new StringBuilder(String.valueOf(this.adSpec.getId()))).append("_").append(assetName).toString();
      String imagePath = (new StringBuilder(String.valueOf(DeviceInfo2.getInstance(this.activity).getPrefix()))).append(assetName).toString();
      ViewUtils.loadInto(this.activity, imagePath, view, imageKey);
   }

   protected final ResizableImageView createSponsorImageView(int width, int height, int margin, boolean fullScreen, int anchorId, boolean alignLeft, boolean small) {
      LayoutParams params = new LayoutParams(width, height);
      // With no anchor (id 0 or below), rules 9 or 11 and rule 12 (ALIGN_PARENT_LEFT or RIGHT and
      // BOTTOM) pin the badge to a parent corner. With an anchor, rules 5 or 7 and rule 8
      // (ALIGN_LEFT or RIGHT and BOTTOM) line it up with that view's edges. The margin goes on the
      // aligned side and on the bottom.
      if(alignLeft) {
         if(anchorId <= 0) {
            params.addRule(9);
            params.addRule(12);
         } else {
            params.addRule(5, anchorId);
            params.addRule(8, anchorId);
         }

         params.leftMargin = margin;
      } else {
         if(anchorId <= 0) {
            params.addRule(11);
            params.addRule(12);
         } else {
            params.addRule(7, anchorId);
            params.addRule(8, anchorId);
         }

         params.rightMargin = margin;
      }

      params.bottomMargin = margin;
      ResizableImageView imageView = this.createStyledImageView(width, height, params, fullScreen ? DisplayMode.FULL_SCREEN : DisplayMode.NORMAL);
      if(small) {
         imageView.setBackgroundDrawable(this.drawableLoader.loadDrawable("ad_sponsor_icon_s.png"));
      } else {
         imageView.setBackgroundDrawable(this.drawableLoader.loadDrawable("ad_sponsor_icon.png"));
      }

      // At 80% opacity the content behind the sponsor badge shows through.
      ViewAlphaHelper.setAlpha(imageView, 0.8F);
      return imageView;
   }

   protected final ResizableImageView createStyledImageView(int width, int height, LayoutParams params, DisplayMode mode) {
      ResizableImageView imageView = new ResizableImageView(this.activity, width, height, mode);
      // FIT_START scales the image to fit and aligns it to the top-left, leaving any spare space
      // at the bottom or right.
      imageView.setScaleType(ScaleType.FIT_START);
      imageView.setLayoutParams(params);
      return imageView;
   }

   /**
    * Same as createStyledImageView, but it uses the ResizableImageView constructor that takes no
    * display mode.
    */
   protected final ResizableImageView createImageView(int width, int height, LayoutParams params) {
      ResizableImageView imageView = new ResizableImageView(this.activity, width, height);
      imageView.setScaleType(ScaleType.FIT_START);
      imageView.setLayoutParams(params);
      return imageView;
   }

   public boolean isClosable() {
      return false;
   }

   /**
    * Keeps adSpec, the caches and the flags; only references tied to the activity and to callers
    * are dropped. A pending slideshow tick sees the null handler and stops rescheduling.
    */
   public void release() {
      this.activity = null;
      this.eventListener = null;
      this.eventTracker = null;
      this.handler = null;
      this.clickListener = null;
      this.touchListener = null;
   }
}
