/*
 * Shared base for video cards sized through ResourceManager and Dimens. It provides the replay,
 * skip and countdown controls, mute toggling, and a side margin chosen by placement type.
 * Subclasses call createSkipButton, createReplayButton and addCountdownView while attaching. The
 * Base*ClickListener classes call back into toggleMute, replay and the host activity. The side
 * margin goes through a lazily built table that turns AdType ordinals into the case numbers of
 * getSideMargin. The countdown's right margin also adds the side margin, so the countdown lines up
 * with side-inset content.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.elderix.sdk.ad.view2.widget.CountdownView;
import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.cache.ResourceManager;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public class BaseControlsView extends AbstractOverlayView {
    
    /**
     * Cache for getModeOrdinals. It stays null until the first call, and the filled array is
     * reused after that.
     */
    private static int[] modeOrdinalMap;
    
    
    @Override
    protected RelativeLayout.LayoutParams createContentLayoutParams() {
        // The base returns null. EndCardView and EngageAreaView override this with sized
        // parameters.
        return null;
    }

    protected ImageButton replayButton = null;

    @Override
    protected RelativeLayout.LayoutParams createReplayLayoutParams() {
        // Replay view size comes from ResourceManager, and the view is centered in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                this.resourceManager.getSize(ResourceManager.ResourceKey.REPLAY_WIDTH), 
                this.resourceManager.getSize(ResourceManager.ResourceKey.REPLAY_HEIGHT));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    @Override
    protected View.OnClickListener createMuteClickListener() {
        // Each call returns a new BaseMuteClickListener bound to this view, which sends clicks to
        // toggleMute.
        return new BaseMuteClickListener(this);
    }

    @Override
    protected final View.OnClickListener createReplayClickListener() {
        return new BaseReplayClickListener(this);
    }
    
    /**
     * Returns null for AdType.VIEW placements, so callers must cope with a missing skip button.
     * Otherwise it builds a top-right button whose click goes through BaseSkipClickListener to the
     * activity's onBackPressed.
     */
    protected ImageButton createSkipButton() {
        ImageButton skipButton = null;
        if (this.displayType != AdType.VIEW) {
            RelativeLayout.LayoutParams skipLayoutParams = new RelativeLayout.LayoutParams(
                    this.resourceManager.getSize(ResourceManager.ResourceKey.G_SKIP_WIDTH), 
                    this.resourceManager.getSize(ResourceManager.ResourceKey.G_SKIP_HEIGHT));
            skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipButton = new ImageButton(this.activity);
            skipButton.setScaleType(ImageView.ScaleType.FIT_XY);
            skipButton.setLayoutParams(skipLayoutParams);
            skipButton.setOnClickListener(new BaseSkipClickListener(this));
            skipButton.setBackgroundDrawable(
                    this.drawableLoader.getDrawable("btn_skip_nm.png"));
            skipButton.setOnTouchListener(
                    ViewUtils.createTouchListener(
                            this.drawableLoader.getDrawable("btn_skip_at.png"),
                            this.drawableLoader.getDrawable("btn_skip_nm.png")));
        }
        return skipButton;
    }
    
    protected final void toggleMute() {
        // Acts only when attached is null or attached.isActive(uniqueId) is true; otherwise the
        // click is ignored. Example: with muted false, a click sets it true, fires onMute, then
        // calls onPause. The flag flips before soundButton.refresh, so refresh sees the new state.
        if (this.attached == null || this.attached.isActive(this.uniqueId)) {
            this.muted = !this.muted;
            if (this.muted) {
                if (this.eventListener != null) {
                    this.eventListener.onMute();
                }
                this.onPause();
            } else {
                if (this.eventListener != null) {
                    this.eventListener.onUnmute();
                }
                this.onResume();
            }
            if (this.soundButton != null) {
                this.soundButton.refresh();
            }
        }
    }
    
    // Splash and view placements get no side margin.
    protected final int getSideMargin() {
        // Example: SPLASH maps to 3 and returns 0, while BANNER maps to 6 and takes the default. A
        // type whose slot stayed 0 also takes the default.
        switch (getModeOrdinals()[this.displayType.ordinal()]) {
            case 3:
            case 4:
                return 0;
            default:
                return this.sizeProvider.getDimension(Dimens.DimensionKey.MO_BD_SIDE_MG);
        }
    }
    
    /**
     * Returns null when countdownEnabled is false. Otherwise it builds a top-right box whose
     * height, and the text size given to CountdownView, both come from SP_V_COUNTDOWN_TX_SZ.
     */
    protected CountdownView createCountdownView() {
        CountdownView countdownView = null;
        if (this.countdownEnabled) {
            RelativeLayout.LayoutParams countdownViewLayoutParams = 
                    new RelativeLayout.LayoutParams(
                            this.sizeProvider.getDimension(Dimens.DimensionKey.SP_V_COUNTDOWN_TX_W),
                            this.sizeProvider.getDimension(Dimens.DimensionKey.SP_V_COUNTDOWN_TX_SZ));
            countdownViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            countdownViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            countdownViewLayoutParams.topMargin = 
                    this.sizeProvider.getDimension(Dimens.DimensionKey.SP_V_COUNTDOWN_T_MG);
            // Example: with SP_V_COUNTDOWN_R_MG at 10 and a side margin of 20, the countdown's
            // right margin is 30. For splash and view placements, getSideMargin adds 0.
            countdownViewLayoutParams.rightMargin = 
                    this.sizeProvider.getDimension(Dimens.DimensionKey.SP_V_COUNTDOWN_R_MG)
                    + this.getSideMargin();
            countdownViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The VIDEO asset is cast to VideoItem, and its duration seeds the countdown.
            AdProfile.VideoItem video = 
                    (AdProfile.VideoItem)this.adSpec.getAsset(
                            AdProfile.AdFormat.VIDEO);
            countdownView = new CountdownView(
                    this.activity, 
                    video.getDuration(),
                    this.sizeProvider.getDimension(Dimens.DimensionKey.SP_V_COUNTDOWN_TX_SZ));
            countdownView.setLayoutParams(countdownViewLayoutParams);
        }
        return countdownView;
    }
    
    /**
     * Builds a square button sized by SP_REPLAY_SZ, created GONE until something shows it. Its
     * click handling comes from the final createReplayClickListener, so it is always a
     * BaseReplayClickListener. The caller keeps the returned button.
     */
    protected final ImageButton createReplayButton() {
        RelativeLayout.LayoutParams replayLayoutParams = new RelativeLayout.LayoutParams(
                this.sizeProvider.getDimension(Dimens.DimensionKey.SP_REPLAY_SZ),
                this.sizeProvider.getDimension(Dimens.DimensionKey.SP_REPLAY_SZ));
        replayLayoutParams.topMargin = this.sizeProvider.getDimension(Dimens.DimensionKey.SP_REPLAY_MG_T);
        replayLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageButton replayButton = new ImageButton(this.activity);
        replayButton.setScaleType(ImageView.ScaleType.FIT_XY);
        replayButton.setLayoutParams(replayLayoutParams);
        replayButton.setVisibility(View.GONE);
        replayButton.setOnClickListener(this.createReplayClickListener());
        replayButton.setBackgroundDrawable(this.drawableLoader.getDrawable("btn_play_nm.png"));
        replayButton.setOnTouchListener(ViewUtils.createTouchListener(
                this.drawableLoader.getDrawable("btn_play_at.png"), 
                this.drawableLoader.getDrawable("btn_play_nm.png")));
        
        return replayButton;
    }
    
    protected final void addCountdownView(ViewGroup root) {
        // Both this method and createCountdownView test countdownEnabled, so the view added here
        // is never null.
        if (this.countdownEnabled) {
            this.countdownView = this.createCountdownView();
            root.addView(this.countdownView);
            this.refreshViews();
        }
    }
    
    // Maps AdType ordinals to the case numbers used by getSideMargin.
    private static int[] getModeOrdinals() {
        int[] ordinals = modeOrdinalMap;
        if (ordinals == null) {
            ordinals = new int[AdType.values().length];
            // Each assignment has its own try. If an AdType constant is absent at run time, the
            // NoSuchFieldError affects only that slot, which stays 0.
            try {
                ordinals[AdType.BANNER.ordinal()] = 6;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[AdType.MULTIOFFER.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[AdType.NATIVE.ordinal()] = 7;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[AdType.SPLASH.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[AdType.STREAM.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[AdType.UNKNOWN.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[AdType.VIEW.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            // Published only after every slot is filled. Two threads racing through here each
            // build an array with the same contents.
            modeOrdinalMap = ordinals;
        }
        return ordinals;
    }

    public BaseControlsView(
            Activity hostActivity,
            AdType displayType, 
            AdProfile adSpec,
            EndCardFactory.EndCardListener eventListener) {
        super(hostActivity, displayType, adSpec, eventListener);
    }
}
