/*
 * Builds a stacked video ad view from a full-size video player, a thumbnail image over it, a
 * centered progress spinner, a click overlay holding close, replay and explore controls, and a
 * playback controller on top, added in that z-order. The thumbnail, spinner, overlay and
 * controller all start hidden, and other code reaches them through the getters to show or hide
 * them. Every overlay control shares one NativeClickListener, which tells them apart by the view
 * ids set here, so the ids and the listener's cases must change together. updateAspectRatio
 * resizes the player to fit the asset's maximum size once a VideoAsset is attached as the player's
 * tag.
 */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.info.DisplayInfo;
import com.inmobi.rendering.IconButtonView;

public class NativeVideoLayout extends RelativeLayout {
    final static String TAG = NativeVideoLayout.class.getSimpleName();
    /**
     * Created in a field initializer, so the listener holds this layout before any child exists;
     * it reads videoPlayer and listener only when a click arrives.
     */
    private OnClickListener clickListener = new NativeClickListener(this);
    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here.
     */
    VideoAdView videoPlayer = new VideoAdView(getContext());
    private ImageView thumbnail;
    private ProgressBar progressBar;
    private RelativeLayout overlay;
    private NativeStrandVideoController controller;
    private IconButtonView leftIcon;
    private IconButtonView rightIcon;
    private Button exploreButton;

    /**
     * Package-visible so NativeClickListener can read it; until setListener is called it is null,
     * and expand and close clicks are ignored.
     */
    NativeStrandVideoListener listener;

    public NativeVideoLayout(Context context) {
        super(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The same layoutParams object is reused for the thumbnail, so both children fill the
        // layout and are centered.
        addView(videoPlayer, layoutParams);
        thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbnail.setVisibility(GONE);
        // Added after the player, so when made visible it covers the video frame.
        addView(thumbnail, layoutParams);
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(GONE);
        RelativeLayout.LayoutParams centeredLayoutParams = new RelativeLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        centeredLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, centeredLayoutParams);
        overlay = new RelativeLayout(getContext());
        // Taps on the overlay's empty area reach the overlay branch of NativeClickListener through
        // this id.
        overlay.setId(-1879048193);
        overlay.setOnClickListener(clickListener);
        // Sizes are scaled by the full density: 3.0 gives 150px icons and 1.5 gives 75px.
        float density = DisplayInfo.getInstance().getDensity();
        // Truncated for the icon constructors: a density of 1.5 becomes 1, while the layout sizes
        // below keep the fraction.
        int scaledPixel = (int) density;
        rightIcon = new IconButtonView(getContext(), scaledPixel, IconButtonView.IconType.CLOSE);
        rightIcon.setId(1879048191);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((int) (density * 50),
                (int) (density * 50));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        relativeLayoutParams.setMargins(0, (int) (density * 5), (int) (density * 10), 0);
        overlay.addView(rightIcon, relativeLayoutParams);
        rightIcon.setOnClickListener(clickListener);
        leftIcon = new IconButtonView(getContext(), scaledPixel, IconButtonView.IconType.REPLAY);
        leftIcon.setId(Integer.MAX_VALUE);
        RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams((int) (density * 50),
                (int) (density * 50));
        relativeLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        relativeLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        relativeLayoutParams1.setMargins((int) (density * 10), (int) (density * 5), 0, 0);
        overlay.addView(leftIcon, relativeLayoutParams1);
        leftIcon.setOnClickListener(clickListener);
        exploreButton = new Button(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout
                .LayoutParams((int) (density * 124), (int) (density * 48));
        exploreButton.setText("EXPLORE");
        exploreButton.setGravity(17);
        exploreButton.setId(1610612735);
        exploreButton.setBackgroundColor(Color.parseColor("#01A9DB"));
        relativeLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        overlay.addView(exploreButton, relativeLayoutParams2);
        exploreButton.setOnClickListener(clickListener);
        // While the overlay is gone, none of its buttons receive clicks.
        overlay.setVisibility(GONE);
        // Full-size, so a tap anywhere over the video reaches the overlay listener once it is
        // visible.
        addView(overlay, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        controller = new NativeStrandVideoController(getContext());
        controller.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last, so the controller sits above every other child.
        addView(controller, layoutParams1);
    }

    // Intentionally empty.
    public static void stubStart() {

    }

    // Intentionally empty.
    public static void stubStop() {

    }

    /**
     * Reads the video's pixel size from its URL and scales it to fit inside the style's maxSize
     * while keeping its aspect ratio, then centers the player at that size. Does nothing when no
     * VideoAsset is tagged on the player.
     */
    public final void updateAspectRatio() {
        RelativeLayout.LayoutParams relativeLayoutParams;
        VideoAsset adContent = (VideoAsset) this.videoPlayer.getTag();
        if (adContent != null) {
            try {
                String url = ((VideoAssetValue) adContent.getValue()).getVideoUrl();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                int widthOfVideo;
                int heightOfVideo;
                try {
                    retriever.setDataSource(url);
                    // Integer.valueOf throws on a null or non-numeric value, which lands in the
                    // catch below and falls back to filling the parent.
                    widthOfVideo = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever
                            .METADATA_KEY_VIDEO_WIDTH));
                    heightOfVideo = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever
                            .METADATA_KEY_VIDEO_HEIGHT));
                } finally {
                    // Released in finally, so the retriever is freed even when setDataSource or
                    // the parsing throws.
                    retriever.release();
                }
                Point maxSize = adContent.getStyle().getMaxSize();
                double videoAspectRatio = widthOfVideo / (heightOfVideo * 1.0);
                double screenAspectRatio = maxSize.x / (maxSize.y * 1.0);
                double calculatedVideoWidth, calculatedVideoHeight;
                // A box wider than the video makes height the limit: a 640x480 video (1.33) in a
                // 1080x600 box (1.8) becomes 800x600. A 1920x1080 video (1.78) in a 1000x800 box
                // (1.25) takes the width instead and becomes 1000x562.5, truncated to 562.
                if (screenAspectRatio > videoAspectRatio) {
                    calculatedVideoWidth = widthOfVideo * (maxSize.y * 1.0 / heightOfVideo);
                    calculatedVideoHeight = maxSize.y;
                } else {
                    calculatedVideoWidth = maxSize.x;
                    calculatedVideoHeight = (maxSize.x * 1.0 / widthOfVideo) * heightOfVideo;
                }
                relativeLayoutParams = new RelativeLayout.LayoutParams((int) calculatedVideoWidth,
                        (int) calculatedVideoHeight);
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.DEBUG, TAG, "SDK encountered unexpected error in computing aspect ratio for video");
                relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
            }
            // Centering applies to both the computed size and the fallback.
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.videoPlayer.setLayoutParams(relativeLayoutParams);
        }
    }

    /**
     * Only sets the image; the thumbnail stays hidden until its visibility is changed through
     * getThumbnail.
     */
    public final void setThumbnail(@NonNull Bitmap bitmap) {
        thumbnail.setImageBitmap(bitmap);
    }

    /**
     * Replaces any previous listener; passing null turns expand and close clicks into no-ops.
     */
    public final void setListener(NativeStrandVideoListener nativeStrandVideoListener) {
        listener = nativeStrandVideoListener;
    }

    @NonNull
    public final VideoAdView getVideoPlayer() {
        return videoPlayer;
    }

    @NonNull
    public final ImageView getThumbnail() {
        return thumbnail;
    }

    @NonNull
    public final ProgressBar getProgressBar() {
        return progressBar;
    }

    public final NativeStrandVideoController getController() {
        return controller;
    }
}
