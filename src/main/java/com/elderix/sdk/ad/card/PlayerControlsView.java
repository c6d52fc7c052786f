/*
 * Base for video cards whose sizes come from ImageManager. It fixes the content size and the
 * replay layout, and provides skip and countdown controls for subclasses such as AppInstallView.
 * Its mute, replay and skip listeners read and write its fields directly. A subclass calls
 * createSkipButton and addCountdownView while attaching. addCountdownView adds the countdown to
 * the given root and calls refreshViews.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.elderix.sdk.ad.view2.widget.CountdownView;
import com.elderix.sdk.cache.ImageManager;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public class PlayerControlsView extends AbstractOverlayView {
    
    @Override
    protected RelativeLayout.LayoutParams createContentLayoutParams() {
        return null;
    }
    
    /**
     * Final, so every subclass uses ImageManager's CONTENT_WIDTH and CONTENT_HEIGHT as its content
     * size.
     */
    @Override
    protected final int getWidthConfig() {
        return this.imageManager.getSize(ImageManager.ImageKey.CONTENT_WIDTH);
    }

    @Override
    protected final int getHeightConfig() {
        return this.imageManager.getSize(ImageManager.ImageKey.CONTENT_HEIGHT);
    }

    /**
     * skipButton is filled by subclasses from createSkipButton and stays null for AdType.VIEW.
     * installButton is filled by AppInstallView.
     */
    protected ImageButton skipButton = null;
    protected ImageButton installButton = null;

    @Override
    protected final RelativeLayout.LayoutParams createReplayLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                this.imageManager.getSize(ImageManager.ImageKey.REPLAY_WIDTH), 
                this.imageManager.getSize(ImageManager.ImageKey.REPLAY_HEIGHT));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    @Override
    protected final View.OnClickListener createMuteClickListener() {
        return new MuteClickListener(this);
    }

    @Override
    protected final View.OnClickListener createReplayClickListener() {
        return new ReplayClickListener(this);
    }
    
    /**
     * Returns null for AdType.VIEW. Otherwise it builds a top-right button, sized from
     * ImageManager, that goes to the activity's onBackPressed through SkipClickListener.
     */
    protected final ImageButton createSkipButton() {
        ImageButton skipButton = null;
        if (this.displayType != AdType.VIEW) {
            RelativeLayout.LayoutParams skipLayoutParams = new RelativeLayout.LayoutParams(
                    this.imageManager.getSize(ImageManager.ImageKey.G_SKIP_WIDTH), 
                    this.imageManager.getSize(ImageManager.ImageKey.G_SKIP_HEIGHT));
            skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipButton = new ImageButton(this.activity);
            skipButton.setScaleType(ImageView.ScaleType.FIT_XY);
            skipButton.setLayoutParams(skipLayoutParams);
            skipButton.setOnClickListener(new SkipClickListener(this));
            skipButton.setBackgroundDrawable(
                    this.drawableLoader.getDrawable("btn_skip_nm.png"));
            skipButton.setOnTouchListener(
                    ViewUtils.createTouchListener(
                            this.drawableLoader.getDrawable("btn_skip_at.png"),
                            this.drawableLoader.getDrawable("btn_skip_nm.png")));
        }
        return skipButton;
    }
    
    /**
     * Does nothing unless countdownEnabled is set. The countdown box is pinned bottom-left with
     * side and bottom margins, and its height equals the text size passed to CountdownView.
     */
    protected final void addCountdownView(ViewGroup root) {
        if (this.countdownEnabled) {
            RelativeLayout.LayoutParams countdownViewLayoutParams = new RelativeLayout.LayoutParams(
                    this.imageManager.getSize(ImageManager.ImageKey.G_COUNTDOWN_TEXT_WIDTH),
                    this.imageManager.getSize(ImageManager.ImageKey.G_COUNTDOWN_TEXT_SIZE));
            countdownViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            countdownViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            countdownViewLayoutParams.leftMargin = this.imageManager.getSize(ImageManager.ImageKey.G_COUNTDOWN_SIDE_MARGIN);
            countdownViewLayoutParams.bottomMargin = this.imageManager.getSize(ImageManager.ImageKey.G_COUNTDOWN_BOTTOM_MARGIN);
            
            CountdownView countdownView = null;
            // This repeats the outer countdownEnabled check and is always true here, so the view
            // added below is never null.
            if (this.countdownEnabled) {
                AdProfile.VideoItem video = (AdProfile.VideoItem) this.adSpec.getAsset(AdProfile.AdFormat.VIDEO);
                countdownView = new CountdownView(
                        this.activity, 
                        video.getDuration(),
                        this.imageManager.getSize(ImageManager.ImageKey.G_COUNTDOWN_TEXT_SIZE));
                countdownView.setLayoutParams(countdownViewLayoutParams);
            }
            // Stored before it is added to root, so the following refreshViews call can already
            // see it in countdownView.
            this.countdownView = countdownView;
            
            root.addView(this.countdownView);
            this.refreshViews();
        }
    }

    public PlayerControlsView(
            Activity hostActivity,
            AdType displayType, 
            AdProfile adSpec,
            EndCardFactory.EndCardListener eventListener) {
        super(hostActivity, displayType, adSpec, eventListener);
    }
}
