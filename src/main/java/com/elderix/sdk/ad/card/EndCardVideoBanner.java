/*
 * Plays the ad's video in a small framed texture view at the banner's left, over up to three
 * end-card images that fill the banner and switch as playback advances. Playback starts only when
 * the banner is active and its surface is ready; whichever happens last calls scheduleStart, and
 * VideoStarter then plays through the event tracker with this banner's listeners. After
 * preparation, ProgressPoller waits for the video to advance. onVideoStarted then posts
 * ProgressUpdater, which feeds the position every 500 ms to the listeners in actions: two trackers
 * and an EndCardSwitcher. Completion, errors and deactivate stop this loop through resetPlayback.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.anim.view.ViewAnimatorBuilder;
import com.elderix.sdk.media.VastVideoProgressTracker;
import com.elderix.sdk.media.VideoProgressTracker;
import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.ad.view2.VideoTextureView;
import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

import java.util.ArrayList;

public final class EndCardVideoBanner
  extends BaseAdView
{
  protected VideoTextureView videoView = null;
  protected Surface surface = null;
  /**
   * Set and cleared by SurfaceListener2; together with active, it decides when scheduleStart is
   * called.
   */
  protected boolean surfaceReady = false;
  /**
   * True from onVideoStarted until resetPlayback; handleError resets playback only while it is
   * set.
   */
  protected boolean endCardShown = false;
  /**
   * When false, PreparedListener2 and ProgressPoller schedule no further work.
   */
  protected boolean active = false;
  ArrayList<Integer> presentationTimes = null;
  ArrayList<ResizableImageView> endCardViews = null;
  /**
   * Index of the visible end card, or -1 while none is shown.
   */
  int currentCard = -1;
  ViewAnimatorBuilder inAnimator;
  ViewAnimatorBuilder outAnimator;
  protected VastVideoProgressTracker impressionTracker = null;
  protected VideoProgressTracker viewabilityTracker = null;
  protected Runnable startTask = new VideoStarter(this);

  MediaPlayer.OnPreparedListener preparedListener = new PreparedListener2(this);
  MediaPlayer.OnCompletionListener completionListener = new CompletionListener2(this);
  MediaPlayer.OnErrorListener errorListener = new ErrorListener2(this);
  Runnable progressPoller = new ProgressPoller(this);
  protected Runnable progressUpdater = new ProgressUpdater(this);

  public EndCardVideoBanner(Activity activity, AdType adType, AdProfile spec, EndCardFactory.EndCardListener eventListener)
  {
    super(activity, adType, spec, eventListener);

    this.presentationTimes = new ArrayList<Integer>();

    this.actions = new ArrayList<ProgressListener>();

    if (this.adSpec.hasAsset(AdProfile.AdFormat.ENDCARD1))
    {
      double time = this.adSpec.getTime(AdProfile.TimeKey.PRESENTATION_TIME1);

      this.presentationTimes.add(Integer.valueOf((int)Math.floor(time)));
    }
    if (this.adSpec.hasAsset(AdProfile.AdFormat.ENDCARD2))
    {
      double time = this.adSpec.getTime(AdProfile.TimeKey.PRESENTATION_TIME2);

      this.presentationTimes.add(Integer.valueOf((int)Math.floor(time)));
    }
    if (this.adSpec.hasAsset(AdProfile.AdFormat.ENDCARD3))
    {
      double time = this.adSpec.getTime(AdProfile.TimeKey.PRESENTATION_TIME3);

      this.presentationTimes.add(Integer.valueOf((int)Math.floor(time)));
    }
    if (this.presentationTimes.get(0).intValue() == 0)
    {
      this.currentCard = 0;

      int duration = ((AdProfile.VideoItem)this.adSpec.getAsset(AdProfile.AdFormat.VIDEO)).getDuration();
      // Later cards without a presentation time are spread evenly over the video
      for (int i = 0; i < this.presentationTimes.size(); i++)
      {
        if ((i <= 0) || (this.presentationTimes.get(i).intValue() != 0))
          continue;

        this.presentationTimes.set(i, (int)Math.floor((float) i / this.presentationTimes.size() * duration));
      }

    }
    else
    {
      this.currentCard = -1;
    }
  }

  private ArrayList<ResizableImageView> createEndCards()
  {
    AdProfile.AdFormat[] formats = { AdProfile.AdFormat.ENDCARD1, AdProfile.AdFormat.ENDCARD2, AdProfile.AdFormat.ENDCARD3 };

    ArrayList<ResizableImageView> cards = new ArrayList<ResizableImageView>();
    for (int i = 0; i < 3; i++)
    {
      AdProfile.AdFormat format = formats[i];
      if (!this.adSpec.hasAsset(format))
        continue;

      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, getHeightConfig());

      params.addRule(13);

      ResizableImageView card = createImageView(getWidthConfig(), getHeightConfig(), params);

      card.setBackgroundColor(0);

      loadAsset(format, card);

      cards.add(card);
    }

    return cards;
  }

  private void updateCardVisibility()
  {
    if (this.endCardViews != null)
      for (int i = 0; i < this.endCardViews.size(); i++)
        if (i == this.currentCard)
        {
          this.endCardViews.get(i).setVisibility(0);
        }
        else
        {
          this.endCardViews.get(i).setVisibility(8);
        }
  }

  final void resetPlayback()
  {
    this.endCardShown = false;

    if (this.actions != null)
      for (ProgressListener listener : this.actions)
        listener.onFinish();
    if (this.handler != null)
    {
      this.handler.removeCallbacks(this.progressPoller);
      this.handler.removeCallbacks(this.progressUpdater);
    }
  }

  @Override
  public final boolean show()
  {
    if (!super.show())
    {
      return false;
    }

    if ((this.actions != null) && (this.actions.size() > 0))
    {
      for (ProgressListener listener : this.actions)
      {
      }
    }

    return true;
  }

  @Override
  public final boolean hide()
  {
    if (!super.hide())
    {
      return false;
    }

    if ((this.actions != null) && (this.actions.size() > 0))
    {
      for (ProgressListener listener : this.actions)
      {
      }
    }

    return true;
  }

  @Override
  public final void onAttached(RelativeLayout attachedLayout)
  {
    super.onAttached(attachedLayout);

    RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_VIDEO_WIDTH) + 2, this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_VIDEO_HEIGHT) + 2);

    borderParams.addRule(9);
    borderParams.addRule(15);
    borderParams.leftMargin = (this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_VIDEO_MARGIN) - 1);

    View bd = new View(this.activity);
    bd.setBackgroundColor(-1);
    bd.setLayoutParams(borderParams);

    RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_VIDEO_WIDTH), this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_VIDEO_HEIGHT));

    videoParams.addRule(9);
    videoParams.addRule(15);
    videoParams.leftMargin = this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_VIDEO_MARGIN);

    this.videoView = new VideoTextureView(this.activity, this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_VIDEO_WIDTH), this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_VIDEO_HEIGHT));

    this.videoView.setOnClickListener(this.clickListener);

    this.videoView.setSurfaceTextureListener(new SurfaceListener2(this));

    this.videoView.setLayoutParams(videoParams);

    this.endCardViews = createEndCards();

    updateCardVisibility();
    for (ResizableImageView card : this.endCardViews)
    {
      attachedLayout.addView(card);

      card.setOnClickListener(this.clickListener);
    }
    ViewUtils.addViews(attachedLayout, bd, this.videoView);

    this.impressionTracker = VastVideoProgressTracker.create(this.adSpec, this.eventListener);
    this.viewabilityTracker = VideoProgressTracker.create(this.adSpec, this.eventListener);

    // This order is the order in which ProgressUpdater notifies listeners, so the switcher runs
    // after both trackers.
    this.actions.add(this.impressionTracker);
    this.actions.add(this.viewabilityTracker);
    this.actions.add(new EndCardSwitcher(this));
  }

  @Override
  public final boolean activate()
  {
    if (!super.activate())
    {
      return false;
    }

    this.active = true;

    if ((this.surfaceReady) && (!this.eventTracker.isPlayingFor(this.uniqueId)))
    {
      scheduleStart();
    }

    return true;
  }

  @Override
  public final int getWidth()
  {
    return this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_VIDEO_WIDTH);
  }

  @Override
  public final boolean deactivate()
  {
    if (!super.deactivate())
    {
      return false;
    }

    if (this.handler != null)
    {
      this.handler.removeCallbacks(this.startTask);
      this.handler.removeCallbacks(this.progressPoller);
    }

    if (this.inAnimator != null)
    {
      this.inAnimator.cancel();
      this.inAnimator = null;
    }
    if (this.outAnimator != null)
    {
      this.outAnimator.cancel();
      this.outAnimator = null;
    }

    if ((this.active) && (this.eventTracker.isPlayingFor(this.uniqueId)) && (this.eventTracker != null) && (this.eventTracker.isPlayingFor(this.uniqueId)))
    {
      this.eventTracker.stop(this.uniqueId);

      resetPlayback();
    }

    this.active = false;

    return true;
  }

  @Override
  public final int getHeight()
  {
    return this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_VIDEO_HEIGHT);
  }

  protected final void onVideoStarted() {
    this.endCardShown = true;

    if (this.handler != null) {
      this.handler.post(this.progressUpdater);
    }
    if (this.viewabilityTracker != null) {
      this.viewabilityTracker.notifyStart();
    }
    if (this.impressionTracker != null)
      this.impressionTracker.notifyStart();
  }

  @Override
  protected final int getWidthConfig()
  {
    return this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_WIDTH);
  }

  @Override
  protected final int getHeightConfig()
  {
    return this.sizeProvider.getDimension(Dimens.DimensionKey.BANNER_HEIGHT);
  }

  protected final boolean handleError()
  {
    if (this.endCardShown)
    {
      resetPlayback();

      return true;
    }

    return true;
  }

  protected final void scheduleStart()
  {
    if (this.handler != null)
    {
      this.handler.removeCallbacks(this.startTask);

      this.handler.postDelayed(this.startTask, 300L);
    }
  }

  public static final class Factory
    implements EndCardFactory
  {
    @Override
    public final BaseAdView create(Activity activity, AdType adType, AdProfile spec, EndCardFactory.EndCardListener eventListener)
    {
      return new EndCardVideoBanner(activity, adType, spec, eventListener);
    }
  }
}
