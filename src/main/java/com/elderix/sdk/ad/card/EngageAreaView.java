/*
 * A video card that overlays an invisible clickable rectangle, the engage area, on the content.
 * Its position and size come from the ad's extras, scaled from 720-pixel-wide coordinates to the
 * screen width. The rectangle is shown while playing and hidden at completion, when the completion
 * views appear. Without an ENGAGE_AREA entry, no rectangle is created and every later step skips
 * it. EngageFactory builds a new card per request.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class EngageAreaView extends BaseControlsView {
    private View engageView = null;
    private AdProfile.Extras.EngageArea engageArea = null;

    @Override
    public final void onAttached(RelativeLayout root) {
        super.onAttached(root);
        View engageView = null;
        // The presence of ENGAGE_AREA in the extras decides whether an engage view exists at all.
        // engageArea is only set in this branch.
        if (this.adSpec.getExtras().has(AdProfile.TimeKey.ENGAGE_AREA)) {
            this.engageArea = this.adSpec.getExtras().getEngageArea();
            // engage area coordinates are given for a 720 pixel wide layout
            float ratio = this.sizeProvider.getScreenWidth() / 720.0F;
            RelativeLayout.LayoutParams layoutParams = 
                    new RelativeLayout.LayoutParams(
                            (int)(this.engageArea.getWidth() * ratio),
                            (int)(this.engageArea.getHeight() * ratio)
                    );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = (int)(this.engageArea.getX() * ratio);
            // Top-left alignment plus margins places the rectangle relative to root's top-left
            // corner, not the content's.
            layoutParams.topMargin = (int)(ratio * this.engageArea.getY());
            engageView = new View(this.activity);
            engageView.setLayoutParams(layoutParams);
        }
        this.engageView = engageView;
        if (this.engageView != null) {
            this.engageView.setOnClickListener(this.clickListener);
        }
        
        // engageView may be null here. When it exists, it is added right after the content, so it
        // lies over the video and under the other controls.
        ViewUtils.addViews(
                root,
                new View[] { 
                        this.contentView,
                        this.engageView,
                        this.replayView,
                        this.soundButton,
                        this.badgeView, 
                });
        
        this.addCountdownView((ViewGroup)root);
        
        this.refreshViews();
    }

    @Override
    protected final RelativeLayout.LayoutParams createContentLayoutParams() {
        // Fills the parent apart from the side margins, which are 0 for splash and view
        // placements.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = this.getSideMargin();
        params.rightMargin = this.getSideMargin();
        return params;
    }
    
    @Override
    protected final boolean shouldFillParent() {
        return true;
    }

    @Override
    protected final void onPlaybackStarted() {
        super.onPlaybackStarted();
        this.hideCompletionViews();
        // Shown again on every start, replays included, because onPlaybackCompleted hides it.
        if (this.engageView != null) {
            this.engageView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected final void onPlaybackCompleted() {
        super.onPlaybackCompleted();
        // Hidden before the completion views appear, so taps at completion no longer reach the
        // engage click handler.
        if (this.engageView != null) {
            this.engageView.setVisibility(View.GONE);
        }
        this.showCompletionViews();
    }
    
    public EngageAreaView(Activity hostActivity, AdType displayType, AdProfile adSpec, EndCardFactory.EndCardListener eventListener) {
        super(hostActivity, displayType, adSpec, eventListener);
    }
    
    public static final class EngageFactory implements EndCardFactory {
        @Override
        public final AdViewBase create(Activity hostActivity,
                AdType displayType, AdProfile adSpec,
                EndCardFactory.EndCardListener eventListener) {
            return new EngageAreaView(hostActivity, displayType, adSpec, eventListener);
        }
    }
}
