/*
 * Builds an app-install video card: the content area, a pressable install button in the
 * bottom-right corner and a skip button are added to the root layout supplied by the host.
 * onAttached adds its views in a fixed order, because views added later are drawn over earlier
 * ones. The countdown sits between the base layer and the top-level controls. Sizes come from the
 * inherited imageManager, and each playback start hides the completion views again.
 * AppInstallFactory creates a new card for each request.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.elderix.sdk.cache.ImageManager;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class AppInstallView extends PlayerControlsView {

    @Override
    public final void onAttached(RelativeLayout root) {
        super.onAttached(root);
        ImageButton installButton = new ImageButton(this.activity);
        // Width, height and margins all come from imageManager. Both the bottom and right margins
        // use APP_VIDEO_INSTALL_MARGIN, so the button sits equally inset from the bottom-right
        // corner of root.
        RelativeLayout.LayoutParams installButtonLayoutParams = 
                new RelativeLayout.LayoutParams(
                        this.imageManager.getSize(ImageManager.ImageKey.APP_VIDEO_INSTALL_WIDTH), 
                        this.imageManager.getSize(ImageManager.ImageKey.APP_VIDEO_INSTALL_HEIGHT));
        installButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        installButtonLayoutParams.bottomMargin = 
                this.imageManager.getSize(ImageManager.ImageKey.APP_VIDEO_INSTALL_MARGIN);
        installButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        installButtonLayoutParams.rightMargin = 
                this.imageManager.getSize(ImageManager.ImageKey.APP_VIDEO_INSTALL_MARGIN);
        installButton.setLayoutParams(installButtonLayoutParams);
        installButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // The _nm image is the resting background. The touch listener gets the _at image first and
        // the _nm image second.
        installButton.setBackgroundDrawable(
                this.drawableLoader.getDrawable("btn_landscape_video_install_android_nm.png"));
        installButton.setOnTouchListener(ViewUtils.createTouchListener(
                this.drawableLoader.getDrawable("btn_landscape_video_install_android_at.png"), 
                this.drawableLoader.getDrawable("btn_landscape_video_install_android_nm.png")));
        // Shares the inherited clickListener with other views, so a tap on the install button is
        // reported the same way as a tap on those views.
        installButton.setOnClickListener(this.clickListener);
        
        this.installButton = installButton;
        
        // createSkipButton returns null for AdType.VIEW placements, so skipButton may be null in
        // the list below.
        this.skipButton = this.createSkipButton();
        
        // In this group, contentView is drawn lowest and bottomIcon highest; the countdown and the
        // controls added later are drawn above all of them.
        ViewUtils.addViews(
                root,
                new View[] { 
                        this.contentView,
                        this.installButton,
                        this.replayView,
                        this.titleView,
                        this.bottomIcon, 
                });
        
        // addCountdownView adds nothing unless countdownEnabled is set; when it does add a view,
        // it also calls refreshViews itself.
        this.addCountdownView((ViewGroup)root);
        
        this.refreshViews();
        
        // Added last, so the sound, logo, badge and skip views are drawn over the video, the
        // install button and the countdown.
        ViewUtils.addViews(
                root,
                new View[] { 
                        this.soundButton, 
                        this.logoView,
                        this.badgeView,
                        this.skipButton,
                });
    }
    
    @Override
    protected final RelativeLayout.LayoutParams createContentLayoutParams() {
        return new RelativeLayout.LayoutParams(
                this.getWidthConfig(),
                this.getHeightConfig());
    }
    
    @Override
    protected final boolean shouldFillParent() {
        return true;
    }
    
    @Override
    protected final void onPlaybackStarted() {
        super.onPlaybackStarted();
        // Runs after the base handling on every start, replays included, so views shown at the
        // previous completion are hidden again.
        this.hideCompletionViews();
    }
    
    public AppInstallView(Activity context, AdType displayType, AdProfile adSpec, EndCardFactory.EndCardListener eventListener) {
        super(context, displayType, adSpec, eventListener);
    }
    
    public final static class AppInstallFactory implements EndCardFactory {
        @Override
        public final AdViewBase create(Activity hostActivity,
                AdType displayType, AdProfile adSpec,
                EndCardFactory.EndCardListener eventListener) {
            return new AppInstallView(hostActivity, displayType, adSpec, eventListener);
        }
    }
}
