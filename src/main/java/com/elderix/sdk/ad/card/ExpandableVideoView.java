/*
 * An ad card that plays a video into a TextureView placed under a same-sized cover image, with a
 * countdown, audio or strip controls, an optional tag and a sponsor icon. onAttached builds the
 * views. activate marks the card playing and may run stopRunnable. progressRunnable polls every 33
 * ms until the tracker reports this id playing past 100 ms; getDisplayTypeOrdinals then hides the
 * cover and starts timeUpdateRunnable, which feeds positions to every entry in actions. showVideo
 * and deactivate undo this. Orientation strings passed to onMessage rotate the picture through
 * textureRenderer and move the tracker between two surfaces. onPause and onResume set muted and
 * update the controls to match.
 */
package com.elderix.sdk.ad.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.animation.view.ViewAlphaHelper;
import com.elderix.sdk.media.VastVideoProgressTracker;
import com.elderix.sdk.media.VideoProgressTracker;
import com.elderix.sdk.playback.SwitchAnimator;
import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.ui.animation.AnimatedStripLayout;
import com.elderix.sdk.ui.animation.AnimatedStripLayout.StripConfig;
import com.elderix.sdk.ad.view2.widget.CountdownTextView;
import com.elderix.sdk.ad.view2.widget.TouchHandler;
import com.elderix.sdk.cache.Dimens.DimensionKey;
import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdProfile.AdFormat;
import com.elderix.sdk.placement.AdProfile.ImageAsset;
import com.elderix.sdk.placement.AdProfile.VideoItem;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ExpandableVideoView extends AdViewBase {

    VastVideoProgressTracker overlayController = null;
    VideoProgressTracker bannerController = null;
    private String cacheKey2 = null;

    /**
     * Set by markPendingPlay and read in activate to decide whether stopRunnable runs immediately.
     */
    boolean pendingPlay = false;
    /**
     * Starts muted. canShow returns this flag, and onPause and onResume keep the controls in line
     * with it.
     */
    boolean muted = true;
    /**
     * True while the video is visible, from getDisplayTypeOrdinals until showVideo. onKeyBack
     * posts its runnable only while this is true.
     */
    private boolean paused = false;
    /**
     * Gates both progress polling paths. activate sets it, and deactivate clears it after stopping
     * playback.
     */
    boolean playing = false;

    TextureView textureView = null;
    Surface surface = null;
    private ImageView coverImage = null;
    RelativeLayout container = null;
    /**
     * Every control added by addControls. onPause and onResume scan this list to update strips and
     * horn icons.
     */
    private List<View> childViews = new ArrayList<>();

    /**
     * Last orientation message received. "NONE" until onMessage gets a different value, and
     * isClosable depends on it.
     */
    String orientation = "NONE";

    /**
     * Once markSurfaceReady has set this, fadeVolume moves the tracker's output to previewSurface
     * before animating.
     */
    boolean surfaceReady = false;
    Surface previewSurface = null;

    SwitchAnimator textureRenderer = null;
    private AccelerateInterpolator accelerator = new AccelerateInterpolator();
    private DecelerateInterpolator decelerator = new DecelerateInterpolator();

    /**
     * -1 after onAttached when the cover height could not be derived. addControls then anchors the
     * countdown to the bottom instead of the top.
     */
    private int coverHeight = 0;

    View dividerView = null;

    private TouchHandler touchListener2 = null;

    protected Runnable stopRunnable = new PlaybackRunnable(this);

    MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(this);
    MediaPlayer.OnCompletionListener completionListener = new VideoCompletionListener(this);
    MediaPlayer.OnErrorListener onErrorListener = new VideoErrorListener(this);

    Runnable progressRunnable = new VideoProgressChecker(this);
    protected Runnable timeUpdateRunnable = new VideoTimeUpdater(this);

    View.OnClickListener clickListener3 = new AudioToggleListener(this);

    /**
     * The name notwithstanding, this method does not change volume. When the preview surface is
     * ready, the tracker is switched to it, and textureRenderer animates to the target with
     * acceleration. textureRenderer must already exist through createTextureRenderer. onMessage
     * calls this with ROTATE_TO or ROTATE_FROM.
     */
    private void fadeVolume(float target) {
        if (this.surfaceReady) {
            this.eventTracker.setSurface(this.previewSurface);
        }

        this.textureRenderer.animateIn(target, this.accelerator, new RotateInCallback(this));
    }

    /**
     * Builds one set of overlay controls for either the inline or the full-screen layout. Each
     * control is tagged with its DisplayMode, so resizeImageViews resizes only the set that
     * belongs to the layout being resized.
     */
    private void addControls(RelativeLayout columnLayout, boolean fullScreen) {
        CountdownTextView countdownTextView = new CountdownTextView(this.activity, ((VideoItem) this.adSpec.getAsset(AdFormat.VIDEO)).getDuration(), this.sizeProvider.getSize(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE), fullScreen ? ImageStyle.DisplayMode.FULL_SCREEN : ImageStyle.DisplayMode.NORMAL);
        if (this.enabled) {
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(this.sizeProvider.getSize(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_WIDTH), this.sizeProvider.getSize(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE));
            // With no known cover height, the countdown is pinned to the parent's bottom-left.
            // Otherwise it is placed from the top so its bottom edge sits one margin above the
            // cover's bottom. For example, coverHeight 600, height 40 and margin 10 give topMargin
            // 550.
            if (fullScreen || this.coverHeight < 0) {
                relativeLayoutParams.addRule(9);
                relativeLayoutParams.addRule(12);
                relativeLayoutParams.bottomMargin = this.sizeProvider.getSize(DimensionKey.CARD_V_COUNTDOWN_T_MG);
            } else {
                relativeLayoutParams.addRule(10);
                relativeLayoutParams.addRule(9);
                relativeLayoutParams.topMargin = this.coverHeight - relativeLayoutParams.height - this.sizeProvider.getSize(DimensionKey.CARD_V_COUNTDOWN_T_MG);
            }
            relativeLayoutParams.leftMargin = this.sizeProvider.getSize(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_LEFT_MARGIN);
            countdownTextView.setLayoutParams(relativeLayoutParams);
            this.actions.add(countdownTextView);
            this.imageViews.add(countdownTextView);
            this.childViews.add(countdownTextView);
            columnLayout.addView(countdownTextView);
            StripConfig stripConfig = new ExpandableStripConfig(this);
            relativeLayoutParams = new RelativeLayout.LayoutParams(-2, stripConfig.getMinSpacing());
            relativeLayoutParams.addRule(10);
            relativeLayoutParams.addRule(9);
            relativeLayoutParams.topMargin = stripConfig.getOffsetY();
            relativeLayoutParams.leftMargin = stripConfig.getMaxSpacing();
            AnimatedStripLayout animatedStripLayout = AnimatedStripLayout.create(this.activity, stripConfig, relativeLayoutParams, fullScreen ? ImageStyle.DisplayMode.FULL_SCREEN : ImageStyle.DisplayMode.NORMAL);
            // The full-screen strip immediately gets loadBottomBitmaps, the same call onResume
            // makes on every strip.
            if (fullScreen) {
                animatedStripLayout.loadBottomBitmaps();
            }
            this.actions.add(animatedStripLayout);
            this.imageViews.add(animatedStripLayout);
            this.childViews.add(animatedStripLayout);
            columnLayout.addView(animatedStripLayout);
        } else {
            int NormalHornSize = this.sizeProvider.getSize(DimensionKey.NATIVE_VIDEO_HORN_SIZE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(NormalHornSize, NormalHornSize);
            layoutParams.addRule(9);
            layoutParams.addRule(10);
            ResizableImageView hornView = new ResizableImageView(this.activity, NormalHornSize, NormalHornSize, fullScreen ? ImageStyle.DisplayMode.FULL_SCREEN : ImageStyle.DisplayMode.NORMAL);
            // Ids 100 and 101 tell the full-screen horn from the inline horn. The countdown's
            // RIGHT_OF rule and the horn lookup in onPause and onResume both depend on these ids.
            hornView.setId(fullScreen ? 100 : 101);
            hornView.setLayoutParams(layoutParams);
            // The initial icon follows the current muted flag. Clicks go to clickListener3.
            hornView.setBackgroundDrawable(this.drawableLoader.getDrawable(this.muted ? "stream_audio_off.png" : "stream_audio_on.png"));
            hornView.setOnClickListener(this.clickListener3);
            this.imageViews.add(hornView);
            this.childViews.add(hornView);
            columnLayout.addView(hornView);
            RelativeLayout.LayoutParams countdownLayoutParams = new RelativeLayout.LayoutParams(this.sizeProvider.getSize(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_WIDTH), this.sizeProvider.getSize(DimensionKey.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE));
            countdownLayoutParams.addRule(10);
            countdownLayoutParams.addRule(RelativeLayout.RIGHT_OF, fullScreen ? 100 : 101);
            countdownLayoutParams.topMargin = this.sizeProvider.getSize(DimensionKey.NATIVE_VIDEO_HORN_COUNDOWN_TOP_MARGIN);
            // The negative left margin pulls the countdown back over the right part of the horn.
            countdownLayoutParams.leftMargin = -this.sizeProvider.getSize(DimensionKey.NATIVE_VIDEO_HORN_MARGIN_RIGHT);
            countdownTextView.setLayoutParams(countdownLayoutParams);
            this.actions.add(countdownTextView);
            this.imageViews.add(countdownTextView);
            this.childViews.add(countdownTextView);
            columnLayout.addView(countdownTextView);
        }

        // The tag is added only when AdManager2 returned a non-empty cache key to the constructor.
        if (!StringUtils.isEmpty(this.cacheKey2)) {
            int tagWidth = this.sizeProvider.getSize(DimensionKey.M_TAG_W);
            int tagHeight = this.sizeProvider.getSize(DimensionKey.MQ_TAG_H);
            RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(tagWidth, tagHeight);
            tagLayoutParams.addRule(11);
            tagLayoutParams.topMargin = this.sizeProvider.getSize(DimensionKey.NATIVE_VIDEO_PREFETCH_HINT_TOP_MARGIN);
            tagLayoutParams.rightMargin = this.sizeProvider.getSize(DimensionKey.NATIVE_VIDEO_PREFETCH_HINT_RIGHT_MARGIN);
            ResizableImageView tagImageView = createStyledImageView(tagWidth, tagHeight, tagLayoutParams, fullScreen ? ImageStyle.DisplayMode.FULL_SCREEN : ImageStyle.DisplayMode.NORMAL);
            tagImageView.setBackgroundDrawable(this.drawableLoader.getDrawable("wifi_tag.png"));
            ViewAlphaHelper.setAlpha(tagImageView, 0.8f);
            this.imageViews.add(tagImageView);
            this.childViews.add(tagImageView);
            columnLayout.addView(tagImageView);
        }

        // The sponsor icon gets id 201 in full screen and 10001 inline. It can be null, in which
        // case nothing is added.
        this.bottomIcon = createSponsorImageView(this.sizeProvider.getSize(DimensionKey.AD_SPONSOR_ICON_W), this.sizeProvider.getSize(DimensionKey.AD_SPONSOR_ICON_H), this.sizeProvider.getSize(DimensionKey.AD_SPONSOR_ICON_MG), fullScreen, fullScreen ? 201 : 10001, false, false);
        if (this.bottomIcon != null) {
            columnLayout.addView(this.bottomIcon);
        }
    }

    /**
     * imageViews holds the styled controls from both the inline build and the full-screen build.
     */
    static void resizeImageViews(ExpandableVideoView videoView, double width, double height, ImageStyle.DisplayMode displayMode) {
        // only views built for the given display mode follow the new size
        for (ImageStyle imageStyle : videoView.imageViews) {
            if (imageStyle.getDisplayMode() == displayMode) {
                imageStyle.resize(width, height);
            }
        }
    }

    static void startFadeVolume(ExpandableVideoView videoView, float target) {
        videoView.fadeVolume(target);
    }

    static void addFullScreenControls(ExpandableVideoView videoView, RelativeLayout columnLayout) {
        videoView.addControls(columnLayout, true);
    }

    /**
     * The next progress poll is scheduled 33 ms later, but only while a handler exists and the
     * card is playing.
     */
    static void scheduleProgressCheck(ExpandableVideoView videoView) {
        if (videoView.handler != null && videoView.playing) {
            videoView.handler.postDelayed(videoView.progressRunnable, 33L);
        }
    }

    static void markPendingPlay(ExpandableVideoView videoView) {
        videoView.pendingPlay = true;
    }

    /**
     * The renderer is sized to the screen width and height. It has to exist before onMessage,
     * fadeVolume or resumeVideo use it.
     */
    static void createTextureRenderer(ExpandableVideoView videoView) {
        videoView.textureRenderer = new SwitchAnimator(videoView.activity, videoView.textureView, videoView.sizeProvider.getSize(DimensionKey.SCREEN_W),
                videoView.sizeProvider.getSize(DimensionKey.SCREEN_H));
        videoView.textureRenderer.setListener(new SwitchAnimatorListener(videoView));
    }

    static void showDivider(ExpandableVideoView videoView) {
        if (videoView.dividerView != null) {
            videoView.dividerView.setVisibility(0);
        }
    }

    static void hideDivider(ExpandableVideoView videoView) {
        if (videoView.dividerView != null) {
            videoView.dividerView.setVisibility(8);
        }
    }

    /**
     * The main surface is restored first, then the renderer animates back with deceleration.
     * onMessage calls this for any orientation other than the two side-up values.
     */
    final void resumeVideo() {
        this.eventTracker.setSurface(this.surface);
        this.textureRenderer.animateOut(this.decelerator, new RotateOutCallback(this));
    }

    static void markSurfaceReady(ExpandableVideoView videoView) {
        videoView.surfaceReady = true;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onAttached(RelativeLayout parent) {
        super.onAttached(parent);
        // -1 is a sentinel here, and passed to LayoutParams it means MATCH_PARENT. A height is
        // derived only when the parent has a fixed positive width and a negative (wrap or match)
        // height, and only when a cover asset exists.
        this.coverHeight = -1;
        int width = -1;
        if (parent.getLayoutParams() != null &&
            parent.getLayoutParams().width > 0 &&
            parent.getLayoutParams().height < 0) {
            ImageAsset imageAsset = (ImageAsset) this.adSpec.getAsset(AdFormat.COVER);
            if (imageAsset != null) {
                int coverWidth = imageAsset.getWidth();
                int coverHeight = imageAsset.getHeight();
                width = parent.getLayoutParams().width;
                // The cover height is scaled by the cover's aspect ratio. For example, parent
                // width 1080 and a 640x360 asset give 1080 / 640 * 360 = 607.5, which truncates to
                // 607.
                this.coverHeight = (int) (width / (float) coverWidth * coverHeight);
            }
        }
        // The texture view and the cover share this one LayoutParams object, so the cover lies
        // exactly over the video.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, this.coverHeight);

        this.textureView = new TextureView(this.activity);
        this.textureView.setLayoutParams(rlp);
        this.textureView.setSurfaceTextureListener(new VideoSurfaceListener(this));

        int clickRange = this.sizeProvider.getSize(DimensionKey.CLICK_RANGE);
        this.touchListener2 = new TouchHandler(clickRange, new VideoTouchCallback(this, parent));
        this.textureView.setOnTouchListener(this.touchListener2);

        this.coverImage = new ImageView(this.activity);
        this.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.coverImage.setLayoutParams(rlp);
        loadImage(AdFormat.COVER, this.coverImage);

        this.overlayController = VastVideoProgressTracker.create(this.adSpec, this.eventListener);
        this.actions.add(this.overlayController);
        this.bannerController = VideoProgressTracker.create(this.adSpec, this.eventListener);
        this.actions.add(this.bannerController);

        // Later children draw above earlier ones. The cover, added after the texture and the
        // controls, hides both until getDisplayTypeOrdinals sets it to GONE.
        parent.addView(this.textureView);
        addControls(parent, false);
        parent.addView(this.coverImage);

        // delay is used as the divider's background color, and -1 means no divider is built. The
        // divider starts GONE, and showDivider and hideDivider toggle it.
        if (this.delay != -1) {
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(width, this.coverHeight);
            this.dividerView = new View(this.activity);
            this.dividerView.setLayoutParams(dividerParams);
            this.dividerView.setBackgroundColor(this.delay);
            this.dividerView.setVisibility(8);
            parent.addView(this.dividerView);
        }
    }

    @Override
    public final void onMessage(String message) {
        // Null messages are ignored, and so is a repeat of the current orientation, so each change
        // starts at most one animation.
        if (message != null && !this.orientation.equals(message)) {
            this.orientation = message;
            if (this.orientation.equals("LEFT_SIDE_UP")) {
                fadeVolume(SwitchAnimator.ROTATE_TO);
            } else if (this.orientation.equals("RIGHT_SIDE_UP")) {
                fadeVolume(SwitchAnimator.ROTATE_FROM);
            } else {
                resumeVideo();
            }
        }
    }

    /**
     * playing is set before runProgressCheck because the polling code reads it. The immediate run
     * happens only when a play is pending and the tracker is not already playing this id.
     */
    @Override
    public final boolean activate() {
        if (!super.activate()) {
            return false;
        }
        this.playing = true;
        if (this.pendingPlay && !this.eventTracker.isPlaying(this.uniqueId)) {
            runProgressCheck();
        }
        return true;
    }

    @Override
    public final void release() {
        super.release();
        if (this.textureRenderer != null) {
            this.textureRenderer.reset();
            this.textureRenderer = null;
        }
        if (this.touchListener2 != null) {
            this.touchListener2.release();
            this.touchListener2 = null;
        }
        // The error listener is cleared along with the renderer and the touch handler, whose
        // references are set to null after being released.
        this.onErrorListener = null;
    }

    /**
     * Reports the cover's layout width, which is -1 when no width was derived and 0 before
     * onAttached has created the cover.
     */
    @Override
    public final int getWidth() {
        if (this.coverImage != null && this.coverImage.getLayoutParams() != null) {
            return this.coverImage.getLayoutParams().width;
        }
        return 0;
    }

    @Override
    public final int getHeight() {
        if (this.coverImage != null && this.coverImage.getLayoutParams() != null) {
            return this.coverImage.getLayoutParams().height;
        }
        return 0;
    }

    /**
     * Muting comes first through onPause, and pending polls are removed. The tracker is stopped
     * and the cover restored only when this card was playing.
     */
    @Override
    public final boolean deactivate() {
        if (!super.deactivate()) {
            return false;
        }
        onPause();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.stopRunnable);
            this.handler.removeCallbacks(this.progressRunnable);
        }
        if (this.playing && this.eventTracker != null) {
            this.eventTracker.stop(this.uniqueId);
            showVideo();
        }
        this.playing = false;
        return true;
    }

    /**
     * Reached from VideoProgressChecker once playback passes 100 ms. It starts the 100 ms position
     * updates, hides the cover and tells both trackers that playback has started.
     */
    protected final void getDisplayTypeOrdinals() {
        this.paused = true;

        if (this.handler != null) {
            this.handler.post(this.timeUpdateRunnable);
        }

        if (this.coverImage != null) {
            this.coverImage.setVisibility(8);
        }

        if (this.bannerController != null) {
            this.bannerController.notifyStart();
        }

        if (this.overlayController != null) {
            this.overlayController.notifyStart();
        }
    }

    /**
     * The name notwithstanding, this method shows the cover rather than the video. It returns the
     * card to its idle look: every action gets onFinish, both polling loops are removed and the
     * cover is shown again.
     */
    protected final void showVideo() {
        this.paused = false;
        if (this.actions != null) {
            for (ProgressListener action : this.actions) {
                action.onFinish();
            }
        }

        if (this.handler != null) {
            this.handler.removeCallbacks(this.progressRunnable);
            this.handler.removeCallbacks(this.timeUpdateRunnable);
        }
        if (this.coverImage != null) {
            this.coverImage.setVisibility(0);
        }
    }

    /**
     * Always returns true. BackPressRunnable is posted only while the video is visible.
     */
    protected final boolean onKeyBack() {
        if (this.paused && this.handler != null) {
            this.handler.post(new BackPressRunnable(this));
        }
        return true;
    }

    /**
     * Runs stopRunnable synchronously on the caller's thread.
     */
    protected final void runProgressCheck() {
        this.stopRunnable.run();
    }

    @Override
    public final boolean canShow() {
        return this.muted;
    }

    /**
     * The mute state is pushed to the tracker only while it is playing this id. Strips get
     * loadCenterBitmaps, and both horn ids get the muted icon.
     */
    @Override
    public final void onPause() {
        this.muted = true;
        if (this.eventTracker != null && this.eventTracker.isPlaying(this.uniqueId)) {
            this.eventTracker.setMuted(this.muted);
        }
        for (View view : this.childViews) {
            if (view instanceof AnimatedStripLayout) {
                ((AnimatedStripLayout) view).loadCenterBitmaps();
            } else if (view.getId() == 100 || view.getId() == 101) {
                view.setBackgroundDrawable(this.drawableLoader.getDrawable("stream_audio_off.png"));
            }
        }
    }

    /**
     * Mirror of onPause: muted is cleared, strips get loadBottomBitmaps and the horns get the
     * unmuted icon.
     */
    @Override
    public final void onResume() {
        this.muted = false;
        if (this.eventTracker != null && this.eventTracker.isPlaying(this.uniqueId)) {
            this.eventTracker.setMuted(this.muted);
        }
        for (View view : this.childViews) {
            if (view instanceof AnimatedStripLayout) {
                ((AnimatedStripLayout) view).loadBottomBitmaps();
            } else if (view.getId() == 100 || view.getId() == 101) {
                view.setBackgroundDrawable(this.drawableLoader.getDrawable("stream_audio_on.png"));
            }
        }
    }

    @Override
    public final boolean isClosable() {
        return !this.orientation.equals("NONE");
    }

    public static final class Factory implements EndCardFactory {
        @Override
        public final AdViewBase create(Activity activity, AdType adType, AdProfile spec, EndCardFactory.EndCardListener listener) {
            return new ExpandableVideoView(activity, adType, spec, listener);
        }
    }

    /**
     * The two lists are created here because onAttached and addControls add to them. The cache key
     * is read once, and addControls uses it to decide whether the tag is shown.
     */
    public ExpandableVideoView(Activity activity, AdType adType, AdProfile adSpec, EndCardFactory.EndCardListener listener) {
        super(activity, adType, adSpec, listener);
        this.actions = new ArrayList<>();
        this.imageViews = new ArrayList<>();
        this.cacheKey2 = AdManager2.getInstance((Context) this.activity).getCacheKey();
    }

}
