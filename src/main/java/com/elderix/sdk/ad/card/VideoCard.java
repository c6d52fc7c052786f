/*
 * Base for end cards that play a video on a TextureView, with a cover image, a mute control strip,
 * an optional countdown and progress trackers. fillLayout builds the views and collects every
 * progress listener in actions. Playback needs both activate (started2) and a ready surface;
 * whichever comes last calls playNow, which runs PlayRunnable to hand the surface and listeners to
 * the downloader. Once prepared, UpdateRunnable polls until the video is really moving, then
 * startPlayback starts the 15 ms progress loop and hides the cover; completion, errors and
 * deactivate lead to stopPlayback, which ends the loop and shows the cover again.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.elderix.sdk.media.VastVideoProgressTracker;
import com.elderix.sdk.media.VideoProgressTracker;
import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.ad.card.countdown.CountdownView;
import com.elderix.sdk.ad.card.EndCardFactory.EndCardListener;
import com.elderix.sdk.ui.animation.AnimatedStripLayout;
import com.elderix.sdk.ui.animation.AnimatedStripLayout.StripConfig;
import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdProfile.AdFormat;
import com.elderix.sdk.placement.AdProfile.VideoItem;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.cache.Dimens.DimensionKey;
import com.elderix.sdk.util.StringUtils;
import com.elderix.support.view.ViewAlphaHelper;

import java.util.ArrayList;

public abstract class VideoCard extends BaseCard2 {
	protected TextureView textureView = null;
	protected Surface surface = null;
	protected ImageView coverView = null;
	protected AnimatedStripLayout controlView = null;
	protected ProgressListener progressView = null;
	protected CountdownView countdownView = null;
	protected ResizableImageView wifiTagView = null;

	/**
	 * When empty, fillLayout creates a countdown and addBadge shows it; otherwise addBadge shows a
	 * tag image instead.
	 */
	protected String adKey = null;

	protected VastVideoProgressTracker fallbackView = null;
	protected VideoProgressTracker playerView = null;
	
	protected boolean surfaceReady = false;
	/**
	 * Starts true, and playNow sets it again, so each playback begins silent until the user taps.
	 */
	protected boolean muted = true;
	protected boolean paused = false;
	/**
	 * Set by startPlayback and cleared by stopPlayback; onPlayerError only posts a stop while it
	 * is true.
	 */
	protected boolean showingCover = false;
	/**
	 * True from activate until deactivate; the prepared, update and surface paths check it before
	 * going on.
	 */
	protected boolean started2 = false;
	
	protected RelativeLayout videoLayout = null;
	
	/**
	 * Each runnable and listener is created once per card, so handler.removeCallbacks can find the
	 * same instances that were posted.
	 */
	protected Runnable playRunnable = new PlayRunnable(this);
	OnPreparedListener preparedListener = new PreparedListener3(this);
	OnCompletionListener completionListener = new CompletionListener3(this);
	OnErrorListener errorListener = new ErrorListener3(this);
	Runnable updateRunnable = new UpdateRunnable(this);
	protected Runnable progressRunnable = new ProgressRunnable(this);
	
	protected OnClickListener clickListener2 = new ClickListener(this);

	public VideoCard(Activity a, AdType adType, AdProfile adSpec, EndCardListener listener) {
		super(a, adType, adSpec, listener);
		
		// Filled by fillLayout; the progress loop and stopPlayback walk it.
		actions = new ArrayList<ProgressListener>();

		adKey = AdManager2.getInstance((Context) activity).getAdKey();
	}
	
	@Override
	public final boolean show() {
		if(!super.show())
			return false;
		
		if (actions != null && actions.size() > 0){
			for(ProgressListener p : actions) {
			}
		}
		
		return true;
	}

	@Override
	public final boolean hide() {
		if(!super.hide())
			return false;
		
		if (actions != null && actions.size() > 0){
			for(ProgressListener p : actions) {
			}
		}
		
		return true;
	}

	/**
	 * Start playback when ad activates.
	 */
	@Override
	public final boolean activate() {
		if(!super.activate())
			return false;
		
		started2 = true;
		
		// Plays here only when the surface is ready and the downloader is not already playing this
		// id; otherwise SurfaceListener3 starts playback when the texture arrives.
		if(surfaceReady && downloader.isPlayingFor(uniqueId) == false)
			playNow();
		
		return true;
	}
	
	/**
	 * Always true; PlayRunnable passes it to the downloader and PlayCompleteRunnable uses it to
	 * restart the player tracker.
	 */
	protected static boolean isSupported() {
		return true;
	}
	
	protected AnimatedStripLayout createControlView() {
		StripConfig config = new WaveStyle(this);

		// The strip's height is WaveStyle's getMinSpacing, its top margin getOffsetY and its left
		// margin getMaxSpacing; tapping it toggles sound through ClickListener.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, config.getMinSpacing());
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.topMargin = config.getOffsetY();
		params.leftMargin = config.getMaxSpacing();
		AnimatedStripLayout strip = AnimatedStripLayout.create(activity,
															config,
															params, 
															ControlDisplay.DisplayMode.NORMAL);
		
		strip.setOnClickListener(clickListener2);
		
		return strip;
	}
	
	protected CountdownView createCountdownView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    		sizeProvider.get(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_WIDTH),
	    		sizeProvider.get(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE));
	    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    params.topMargin = sizeProvider.get(DimensionKey.CARD_V_COUNTDOWN_T_MG);
	    params.rightMargin = sizeProvider.get(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_RIGHT_MARGIN);
	    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    
		// The countdown starts from the VIDEO asset's duration and uses the countdown text size
		// both as its text size and as its layout height.
		VideoItem vi = (VideoItem) adSpec.getAsset(AdFormat.VIDEO);
		CountdownView v = new CountdownView(activity, vi.getDuration(), sizeProvider.get(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE));
		v.setLayoutParams(params);
		
		return v;
	}

	@Override
	protected void fillLayout(RelativeLayout rootView) {
		super.fillLayout(rootView);

		outerLayout = rootView;

		videoLayout = createVideoLayout();

		coverView = createCoverView();
		
		controlView = createControlView();

		// A countdown is built only when adKey is empty; otherwise countdownView stays null and
		// addBadge adds a tag image instead.
		if(StringUtils.isEmpty(adKey)) {
			countdownView = createCountdownView();
		}
		
		sponsorIcon = createSponsorImageView(sizeProvider.get(DimensionKey.AD_SPONSOR_ICON_W),
				sizeProvider.get(DimensionKey.AD_SPONSOR_ICON_H),
				sizeProvider.get(DimensionKey.AD_SPONSOR_ICON_MG),
				false,
				200,
				false,
				false);
		// The sponsor badge is optional and goes into videoLayout, over the video.
		if(sponsorIcon != null) {
			videoLayout.addView(sponsorIcon);
		}

		fallbackView = VastVideoProgressTracker.create(adSpec, eventListener);
		playerView = VideoProgressTracker.create(adSpec, eventListener);
		
		// Null entries, such as countdownView when adKey is set, are skipped, so actions holds
		// only live listeners.
		ProgressListener[] list = { controlView, countdownView, fallbackView, playerView };
		for(ProgressListener l : list) {
			if(l != null)
				actions.add(l);
		}
	}
	
	@Override
	public final void release() {
		super.release();

		errorListener = null;
	}

	/**
	 * Stop playback when ad deactivates.
	 */
	@Override
	public final boolean deactivate() {
		// Order matters: onPause mutes first, pending play and update runnables are removed so
		// they cannot fire after deactivation, and only a started card stops the downloader and
		// runs stopPlayback, which also removes the progress loop. started2 is cleared last.
		if(super.deactivate()) {
			onPause();
			
			if(handler != null) {
				handler.removeCallbacks(playRunnable);
				handler.removeCallbacks(updateRunnable);
			}
			
			if(started2 && downloader != null) {
				downloader.stop(uniqueId);
				stopPlayback();
			}

			started2 = false;

			return true;
		}
		else
			return false;
	}
	
	@Override
	public final boolean canShow() {
		return muted;
	}

	@Override
	public final void onPause() {
		// Updates the strip's images and passes the mute to the downloader only when it is playing
		// for this id.
		muted = true;
		
		if(controlView != null) {
			controlView.loadCenterBitmaps();
		}
		
		if(downloader != null && downloader.isPlayingFor(uniqueId)) {
			downloader.setMuted(muted);
		}
	}

	@Override
	public final void onResume() {
		// Mirror of onPause: unmutes, updates the strip's images and passes the change to the
		// downloader only when it plays this id.
		muted = false;
		
		if(controlView != null) {
			controlView.loadBottomBitmaps();
		}
		
		if(downloader != null && downloader.isPlayingFor(uniqueId)) {
			downloader.setMuted(muted);
		}
	}

	/**
	 * Adds the top-right badge to videoLayout, so it must run after fillLayout; with no
	 * videoLayout it does nothing.
	 */
	protected final void addBadge() {
		if(videoLayout == null)
			return;
		
		if(StringUtils.isEmpty(adKey)) {
			if(countdownView != null) {
				videoLayout.addView(countdownView);
			}
		}
		else {
			// The tag uses the countdown's top and right margins, at 0.8 alpha.
			int w = sizeProvider.get(DimensionKey.M_TAG_W);
			int h = sizeProvider.get(DimensionKey.MQ_TAG_H);
			
			LayoutParams params = new LayoutParams(w, h);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    params.topMargin = sizeProvider.get(DimensionKey.CARD_V_COUNTDOWN_T_MG);
		    params.rightMargin = sizeProvider.get(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_RIGHT_MARGIN);
		    
			wifiTagView = createImageView(w, h, params);
			wifiTagView.setBackgroundDrawable(drawableLoader.load("wifi_tag.png"));
			ViewAlphaHelper.setAlpha(wifiTagView, 0.8f);
			
			videoLayout.addView(wifiTagView);
		}
	}

	/**
	 * Called by UpdateRunnable once playback has moved past 100: starts the progress loop, shows
	 * the countdown, tells both trackers playback started, and hides the cover.
	 */
	protected void startPlayback() {
		showingCover = true;

		if(handler != null)
			handler.post(progressRunnable);

		if(countdownView != null) {
			countdownView.setVisibility(View.VISIBLE);
		}
		
		if(playerView != null)
			playerView.notifyStart();

		if(fallbackView != null)
			fallbackView.notifyStart();
		
		hideCover();
	}

	/**
	 * Reached from completion, from errors through StopRunnable, and from deactivate: gives every
	 * progress listener onFinish, cancels polling and progress, hides the countdown and shows the
	 * cover.
	 */
	protected void stopPlayback() {
		showingCover = false;
		
		if(actions != null) {
			for(ProgressListener l : actions) {
				l.onFinish();
			}
		}

		if(handler != null) {
			handler.removeCallbacks(updateRunnable);
			handler.removeCallbacks(progressRunnable);
		}
		
		if(countdownView != null)
			countdownView.setVisibility(View.GONE);

		showCover();
	}
	
	/**
	 * A stop is posted only once startPlayback has run and a handler exists; true is always
	 * returned so MediaPlayer treats the error as handled.
	 */
	protected final boolean onPlayerError() {
		if(showingCover && handler != null) {
			handler.post(new StopRunnable(this));
		}
		return true;
	}
	
	/**
	 * Forces mute so playback starts at volume 0, then runs PlayRunnable directly on the calling
	 * thread rather than through the handler.
	 */
	protected final void playNow() {
		muted = true;
		playRunnable.run();
	}
	
	protected final void showCover() {
		if(coverView != null)
			coverView.setVisibility(View.VISIBLE);
	}

	protected final void hideCover() {
		if(coverView != null)
			coverView.setVisibility(View.GONE);
	}
	
	protected void onUserInteraction() {
	}

	protected final RelativeLayout createVideoLayout() {
		// The container takes id 10001, which createCoverView aligns to, and the TextureView
		// inside it takes id 200; both use the VIDEO layout size.
		LayoutParams params = new LayoutParams(cardWidth, getLayoutSize(AdFormat.VIDEO));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = borderSize;
		
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setLayoutParams(params);
		layout.setId(10001);
		
		params = new LayoutParams(cardWidth, getLayoutSize(AdFormat.VIDEO));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		TextureView view = new TextureView(activity);
		view.setId(200);
		view.setLayoutParams(params);
		// SurfaceListener3 fills in surface and surfaceReady, which PlayRunnable and activate both
		// need before playback can start.
		view.setSurfaceTextureListener(new SurfaceListener3(this));
		view.setOnClickListener(clickListener2);

		layout.addView(view);
		
		return layout;
	}

	protected final ImageView createCoverView() {
		// The cover's top aligns with the video container (id 10001), so it sits over the video
		// until hideCover runs.
		LayoutParams params = new LayoutParams(cardWidth, getLayoutSize(AdFormat.COVER));
		params.addRule(RelativeLayout.ALIGN_TOP, 10001);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		ImageView imageView = new ImageView(activity);
		imageView.setBackgroundColor(Color.WHITE);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(params);

		registerView(AdFormat.COVER, imageView);
		
		return imageView;
	}
	
}
