/*
 * Plays a video with up to three card images, ENDCARD1 to ENDCARD3, and switches cards as playback
 * passes each card's presentation time. The constructor builds endCardTimes and sets
 * currentCardIndex. onAttached then creates the black overlay and the cards, installs a
 * CardProgressListener and starts the card cycle. CardProgressListener moves currentCardIndex
 * forward and stores each running animation in cardAnimator, while onReset and onRestart cancel
 * that animation and return to the first card. currentCardIndex is -1 exactly when there are no
 * cards, and every path that sets it keeps that rule.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.a.c.b_2;
import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

import java.util.ArrayList;

/**
 * A multi-card ad that shows a sequence of card images synchronized with video playback.
 * Each card appears at a specific time during video progress and flips to the next.
 */
public final class VideoSynchCardAd extends BaseControlsView {
    /**
     * One entry per present end card, in ENDCARD1 to ENDCARD3 order. Only entries from index 1 on
     * serve as thresholds in CardProgressListener.
     */
    ArrayList<Integer> endCardTimes = null;
    ArrayList<ResizableImageView> cards = null;
    /**
     * Made visible when the last card flips in. It starts INVISIBLE rather than GONE, so it still
     * holds its place in the layout.
     */
    View blackOverlay = null;
    /**
     * The latest animation chain, kept so onReset and onRestart can cancel it through
     * cancelCardAnimation.
     */
    b_2 cardAnimator = null;
    /**
     * Set while the last card is showing; CardProgressListener returns to card 0 once the position
     * drops below 1000.
     */
    boolean restartPending = false;
    int currentCardIndex = -1;

    /**
     * Collects the presentation time of each end card; a later card without a time gets an evenly spaced one.
     */
    public VideoSynchCardAd(Activity activity, AdType adType, AdProfile adProfile, EndCardFactory.EndCardListener clickListener) {
        super(activity, adType, adProfile, clickListener);
        this.endCardTimes = new ArrayList<>();
        // Only present cards get a time, so if ENDCARD1 is missing, index 0 holds ENDCARD2's time.
        // createCards skips missing cards the same way.
        if (adSpec.hasAsset(AdProfile.AdFormat.ENDCARD1)) {
            this.endCardTimes.add(Integer.valueOf((int) Math.floor(adSpec.getTime(AdProfile.TimeKey.PRESENTATION_TIME1))));
        }
        if (adSpec.hasAsset(AdProfile.AdFormat.ENDCARD2)) {
            this.endCardTimes.add(Integer.valueOf((int) Math.floor(adSpec.getTime(AdProfile.TimeKey.PRESENTATION_TIME2))));
        }
        if (adSpec.hasAsset(AdProfile.AdFormat.ENDCARD3)) {
            this.endCardTimes.add(Integer.valueOf((int) Math.floor(adSpec.getTime(AdProfile.TimeKey.PRESENTATION_TIME3))));
        }
        if (this.endCardTimes.size() > 0) {
            this.currentCardIndex = 0;
            int totalDuration = ((AdProfile.VideoItem) adSpec.getAsset(AdProfile.AdFormat.VIDEO)).getDuration();
            for (int i = 0; i < this.endCardTimes.size(); i++) {
                // Index 0 keeps its time even when it is 0, and non-zero times are kept as given.
                // Example: three cards with times [0, 0, 0] and a duration of 30 become [0, 10,
                // 20], since floor(1/3 * 30) is 10 and floor(2/3 * 30) is 20.
                if (i > 0 && this.endCardTimes.get(i).intValue() == 0) {
                    this.endCardTimes.set(i, (int) Math.floor(((float) (i) / this.endCardTimes.size()) * (float) totalDuration));
                }
            }
            return;
        }
        this.currentCardIndex = -1;
    }

    /**
     * Card height for the current display type; any other type gets 0.
     */
    private int getModeOrdinals() {
        switch (this.displayType) {
            case SPLASH:
                return this.sizeProvider.getDimension(Dimens.DimensionKey.SO_VIDEO_SYNCHCARD_CARD_HEIGHT);
            case VIEW:
                return this.sizeProvider.getDimension(Dimens.DimensionKey.FLIP_VIDEO_SYNCHCARD_CARD_HEIGHT);
            case MULTIOFFER:
                return this.sizeProvider.getDimension(Dimens.DimensionKey.MO_VIDEO_SYNCHCARD_CARD_HEIGHT);
        }
        return 0;
    }

    /**
     * Walks the same three formats in the same order as the constructor, so card i lines up with
     * endCardTimes[i]. Each card gets the card height, the shared side margin and the ad's click
     * listener.
     */
    private ArrayList<ResizableImageView> createCards() {
        AdProfile.AdFormat[] formats = {AdProfile.AdFormat.ENDCARD1, AdProfile.AdFormat.ENDCARD2, AdProfile.AdFormat.ENDCARD3};
        int cardWidth = getWidthConfig();
        int cardHeight = getModeOrdinals();
        ArrayList<ResizableImageView> result = new ArrayList<>();
        for (int i = 0; i < formats.length; i++) {
            AdProfile.AdFormat format = formats[i];
            if (adSpec.hasAsset(format)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, cardHeight);
                params.addRule(12);
                params.leftMargin = params.rightMargin = getSideMargin();
                ResizableImageView view = createImageView(cardWidth, cardHeight, params);
                view.setLayoutParams(params);
                view.setOnClickListener(this.clickListener);
                bindCard(format, view);
                result.add(view);
            }
        }
        return result;
    }

    /**
     * Shows only the card at currentCardIndex, so index -1 hides every card. Before onAttached
     * creates the cards, this does nothing.
     */
    final void updateCardVisibility() {
        if (this.cards != null) {
            for (int i = 0; i < this.cards.size(); i++) {
                if (i == this.currentCardIndex) {
                    this.cards.get(i).setVisibility(View.VISIBLE);
                } else {
                    this.cards.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Calls b() on the stored chain while holding its lock. Nothing happens if no animation has
     * been stored yet.
     */
    private void cancelCardAnimation() {
        if (this.cardAnimator != null) {
            synchronized (this.cardAnimator) {
                this.cardAnimator.b();
            }
        }
    }

    @Override
    public final void onAttached(RelativeLayout container) {
        super.onAttached(container);
        // Uses the same height, rule and side margins as each card, so it covers exactly the card
        // area.
        RelativeLayout.LayoutParams blackParams = new RelativeLayout.LayoutParams(-1, getModeOrdinals());
        blackParams.addRule(12);
        blackParams.leftMargin = blackParams.rightMargin = getSideMargin();
        this.blackOverlay = new View(this.activity);
        this.blackOverlay.setBackgroundColor(Color.BLACK);
        this.blackOverlay.setVisibility(View.INVISIBLE);
        this.blackOverlay.setLayoutParams(blackParams);
        // The cards must exist before updateCardVisibility runs, because that method skips its
        // work while cards is null.
        this.cards = createCards();
        updateCardVisibility();
        this.replayButton = createReplayButton();
        // Children added later draw over earlier ones, so the stacking is cover, black overlay,
        // cards, then the buttons and labels on top.
        ViewUtils.addViews(container, new View[]{this.coverView, this.blackOverlay});
        for (ResizableImageView card : this.cards) {
            container.addView(card);
        }
        ViewUtils.addViews(container, new View[]{this.muteButton, this.countdownView, this.skipView, this.infoView, this.replayButton});
        addCountdownView(container);
        this.progressListener = new CardProgressListener(this);
        startCardCycle();
    }

    @Override
    protected final RelativeLayout.LayoutParams getContentLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.leftMargin = params.rightMargin = getSideMargin();
        return params;
    }

    @Override
    protected final int getHeightConfig() {
        switch (this.displayType) {
            case SPLASH:
                return this.sizeProvider.getDimension(Dimens.DimensionKey.SO_VIDEO_SYNCHCARD_BODY_HEIGHT);
            case VIEW:
                return this.sizeProvider.getDimension(Dimens.DimensionKey.FLIP_VIDEO_SYNCHCARD_BODY_HEIGHT);
            case MULTIOFFER:
                return this.sizeProvider.getDimension(Dimens.DimensionKey.MO_VIDEO_SYNCHCARD_BODY_HEIGHT);
        }
        return 0;
    }

    @Override
    protected final boolean isFullScreen() {
        return true;
    }

    @Override
    protected final boolean isSkippable() {
        return true;
    }

    @Override
    protected final void onReset() {
        // Unlike onRestart, this also clears restartPending, and it calls resetCardsState rather
        // than stopCards.
        super.onReset();
        cancelCardAnimation();
        resetCardsState();
        resetTimers();
        this.restartPending = false;
        if (this.endCardTimes.size() > 0) {
            this.currentCardIndex = 0;
        } else {
            this.currentCardIndex = -1;
        }
        updateCardVisibility();
    }

    @Override
    protected final void onRestart() {
        // Returns to the first card like onReset, but leaves restartPending unchanged and ends by
        // calling onPause.
        super.onRestart();
        cancelCardAnimation();
        stopCards();
        resetTimers();
        if (this.endCardTimes.size() > 0) {
            this.currentCardIndex = 0;
        } else {
            this.currentCardIndex = -1;
        }
        updateCardVisibility();
        onPause();
    }

    /**
     * Factory for creating VideoSynchCardAd instances.
     */
    public static final class Factory implements EndCardFactory {
        @Override
        public final BaseAdView create(Activity activity, AdType adType, AdProfile adProfile, EndCardFactory.EndCardListener clickListener) {
            return new VideoSynchCardAd(activity, adType, adProfile, clickListener);
        }
    }
}
