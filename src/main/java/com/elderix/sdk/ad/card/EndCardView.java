/*
 * A video card with an image end card that slides over the bottom of the content.
 * EndCardProgressListener reveals it once playback reaches displayTimeMs. On the first completion
 * the card stays visible and EndCardRunnable is posted; when its animation ends, replay is called.
 * Later completions show the replay button and hide the card instead. endCardShown and the posted
 * runnable are the state shared between these steps. Each playback start clears that state, and
 * each completion first cancels any pending runnable.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class EndCardView extends BaseControlsView {
    /**
     * Stays null until onAttached, so the playback callbacks that touch it assume the card was
     * attached first.
     */
    protected ResizableImageView endCardView = null;
    /**
     * Set in the constructor and compared with the millisecond progress values in
     * EndCardProgressListener.
     */
    int displayTimeMs = 0;
    boolean endCardShown = false;

    // Height of the end card when scaled to the content width, keeping the asset's aspect ratio.
    final int getEndCardHeight() {
        int endCardWidth = this.getWidthConfig();
        AdProfile.ImageAsset asset = (AdProfile.ImageAsset)this.adSpec.getAsset(AdProfile.AdFormat.ENDCARD1);
        return (int)((float)endCardWidth / asset.getWidth() * asset.getHeight());
    }

    /**
     * A single instance, so handler.removeCallbacks in onPlaybackCompleted can find and drop the
     * one pending post.
     */
    private Runnable slideInRunnable = new EndCardRunnable(this);

    @Override
    public final void onAttached(RelativeLayout root) {
        super.onAttached(root);
        int endCardWidth = this.getWidthConfig();
        int endCardHeight = this.getEndCardHeight();

        RelativeLayout.LayoutParams endCardLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, endCardHeight);
        endCardLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        endCardLayoutParams.leftMargin = this.getSideMargin();
        endCardLayoutParams.rightMargin = this.getSideMargin();

        ResizableImageView endCardView = this.createImageView(
                endCardWidth, endCardHeight, endCardLayoutParams);
        this.bindAsset(AdProfile.AdFormat.ENDCARD1, endCardView);
        this.endCardView = endCardView;
        this.endCardView.setOnClickListener(this.clickListener);
        // The card starts hidden; the progress listener or a first completion makes it visible.
        this.endCardView.setVisibility(View.GONE);

        // The end card is added after the content, replay, sound and badge views, so it draws over
        // them. The countdown is added afterwards, so it draws over the card.
        ViewUtils.addViews(
                root,
                new View[] {
                        this.contentView,
                        this.replayView,
                        this.soundButton,
                        this.badgeView,
                        this.endCardView,
                });

        this.addCountdownView((ViewGroup)root);

        // Installed only after endCardView exists, because the listener reads and animates it.
        this.progressListener = new EndCardProgressListener(this);

        this.refreshViews();
    }

    @Override
    protected final RelativeLayout.LayoutParams createContentLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                this.getWidthConfig(),
                this.getHeightConfig());
        params.leftMargin = this.getSideMargin();
        params.rightMargin = this.getSideMargin();
        return params;
    }

    @Override
    protected final void onPlaybackStarted() {
        super.onPlaybackStarted();
        this.hideCompletionViews();
        this.endCardView.setVisibility(View.GONE);
        // Cleared so that a replay can reveal the end card again when progress reaches
        // displayTimeMs.
        this.endCardShown = false;
    }

    @Override
    protected final void onPlaybackCompleted() {
        super.onPlaybackCompleted();
        this.showCompletionViews();
        // Drops any still-pending slide task first, so repeated completions never leave two posts
        // queued.
        this.handler.removeCallbacks(this.slideInRunnable);
        if (this.firstCompletion) {
            // keep the end card up for a moment before it slides away
            this.firstCompletion = false;
            this.endCardView.setVisibility(View.VISIBLE);
            this.handler.postDelayed(this.slideInRunnable, 2000);
        } else {
            this.showReplayButton();
            this.endCardView.setVisibility(View.GONE);
        }
    }

    public EndCardView(
            Activity hostActivity, 
            AdType displayType, 
            AdProfile adSpec,
            EndCardFactory.EndCardListener eventListener) {
        super(hostActivity, displayType, adSpec, eventListener);

        if (!this.adSpec.has(AdProfile.TimeKey.PRESENTATION_TIME1)) {
            AdProfile.VideoItem video = 
                    (AdProfile.VideoItem)this.adSpec.getAsset(
                            AdProfile.AdFormat.VIDEO);
            // Without PRESENTATION_TIME1, the card appears 3000 ms before the end. Example: a
            // 15000 ms video gives 12000. A video shorter than 3000 ms gives a negative value, so
            // the first progress tick triggers the card.
            this.displayTimeMs = video.getDuration() - 3000;
        } else {
            // The presentation time is floored before the cast, so 4.9 becomes 4.
            this.displayTimeMs = (int)Math.floor(
                    this.adSpec.getTime(AdProfile.TimeKey.PRESENTATION_TIME1));
        }
    }

    public final static class EndCardViewFactory 
            implements EndCardFactory {

        @Override
        public final AdViewBase create(
                Activity hostActivity, 
                AdType displayType, 
                AdProfile adSpec, 
                EndCardFactory.EndCardListener eventListener) {
            return new EndCardView(
                    hostActivity, 
                    displayType, 
                    adSpec, 
                    eventListener);
        }
    }
}
