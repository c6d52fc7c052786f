/*
 * Builds an app-install ad card: a tappable download button along the parent's bottom edge,
 * holding the app name and a short description, on top of the views inherited from BaseCard.
 * onAttached builds the button and its text. It then passes the full view array to
 * StoragePaths.addViews and calls attachChildren and finishLayout, in that order. Heights come
 * from the shared dimensions table, chosen by placement. onResume and onPause start and cancel the
 * card's tasks, and play or pause video depending on autoPlay.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.cache.ExpiredImpressionCleaner;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.PlacementGroups;
import com.elderix.sdk.util.StoragePaths;

public class AppCardView extends BaseCard {

    /**
     * Lets a caller that only knows VideoTimeUpdater.CardFactory create this card; each call
     * returns a new instance.
     */
    public static class AppCardFactory implements VideoTimeUpdater.CardFactory {
        @Override
        public ImageStyle create(Activity activity, PlacementGroups placement, AdProfile profile, VideoTimeUpdater.EventListener2 listener) {
            return new AppCardView(activity, placement, profile, listener);
        }
    }

    /**
     * Gray used for the description text; it is parsed once, when the class loads.
     */
    protected static final int descColor = Color.parseColor("#999999");

    /**
     * These four views are built in onAttached and stay null until the card is attached.
     */
    private RelativeLayout downloadButton = null;
    private LinearLayout textArea = null;
    private TextView appNameView = null;
    private TextView appDescView = null;

    public AppCardView(Activity activity, PlacementGroups placement, AdProfile profile, VideoTimeUpdater.EventListener2 listener) {
        super(activity, placement, profile, listener);
    }

    /**
     * Looks up the body height for the three video placements; any other placement leaves the
     * result at 0. For example, SO_VIDEO returns the SO_VIDEO_APPCARD_BODY_HEIGHT entry.
     */
    protected int getBodyHeight() {
        int height = 0;
        switch (this.placement) {
            case MO_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.MO_VIDEO_APPCARD_BODY_HEIGHT);
                break;
            case SO_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.SO_VIDEO_APPCARD_BODY_HEIGHT);
                break;
            case FLIP_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.FLIP_VIDEO_APPCARD_BODY_HEIGHT);
                break;
        }
        return height;
    }

    @Override
    protected boolean fillsParentWidth() {
        return true;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        // Fills the parent in both directions, inset on the left and right by the same horizontal
        // margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = params.rightMargin = getHorizontalMargin();
        return params;
    }

    /**
     * Unlike getBodyHeight, any placement other than MO_VIDEO and FLIP_VIDEO falls back to the
     * SO_VIDEO card height. An unlisted placement therefore gets that height rather than 0.
     */
    private int cardHeight() {
        int height = 0;
        switch (this.placement) {
            case MO_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.MO_VIDEO_APPCARD_CARD_HEIGHT);
                break;
            case FLIP_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.FLIP_VIDEO_APPCARD_CARD_HEIGHT);
                break;
            default:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.SO_VIDEO_APPCARD_CARD_HEIGHT);
                break;
        }
        return height;
    }

    @Override
    protected boolean showsDivider() {
        return true;
    }

    @Override
    public void onAttached(RelativeLayout parent) {
        super.onAttached(parent);

        // The button is card width by card height, centered horizontally and pinned to the
        // parent's bottom edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.getCardWidth(), this.cardHeight());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        this.downloadButton = new RelativeLayout(this.activity);
        this.downloadButton.setLayoutParams(params);

        this.downloadButton.setBackgroundDrawable(this.drawableLoader.load("splash_btn_download_nm.jpg"));

        this.downloadButton.setOnClickListener(this.clickListener);

        // Swaps the pressed and normal backgrounds by hand. Returning true consumes every event,
        // so the view's own touch handling never runs. The click listener set above is then
        // reached on touch only through the manual call on release, once per tap.
        this.downloadButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ((RelativeLayout)v).setBackgroundDrawable(drawableLoader.load("splash_btn_download_nm.jpg"));
                        // A release counts as a click only inside the view's bounds. With a width
                        // of 300, x = 299 clicks, but x = 300 or x = -1 only restores the normal
                        // background.
                        if (event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight())
                            clickListener.onClick(v);
                        break;

                    case MotionEvent.ACTION_DOWN:
                        ((RelativeLayout)v).setBackgroundDrawable(drawableLoader.load("splash_btn_download_at.jpg"));
                        break;

                    // A cancelled gesture restores the normal background without a click. Other
                    // actions, such as moves, keep whichever background is currently shown.
                    case MotionEvent.ACTION_CANCEL:
                        ((RelativeLayout)v).setBackgroundDrawable(drawableLoader.load("splash_btn_download_nm.jpg"));
                        break;
                }

                return true;
            }

        });

        // The text column is centered vertically inside the button and indented by the app name
        // margin.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.SPLASH_APPCARD_APPNAME_LEFT_MARGIN);

        this.textArea = new LinearLayout(this.activity);
        this.textArea.setOrientation(LinearLayout.VERTICAL);
        this.textArea.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.SPLASH_APPCARD_TEXT_AREA_WIDTH), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.SPLASH_APPCARD_APPNAME_LEFT_MARGIN);

        this.appNameView = new TextView(this.activity);
        this.appNameView.setId(101);
        this.appNameView.setSingleLine(true);
        this.appNameView.setEllipsize(TextUtils.TruncateAt.END);
        this.appNameView.setTextColor(Color.BLACK);
        // Text sizes are set in raw pixels, so the dimension table supplies pixel values here, not
        // scaled units.
        this.appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.SPLASH_APPCARD_APPNAME_TEXT_SIZE));
        this.appNameView.setLayoutParams(params);

        // The asset is cast to TextAsset, so the profile must supply the app name as a text asset;
        // the same holds for the description below.
        AdProfile.TextAsset appName = (AdProfile.TextAsset) this.profile.getAsset(AdProfile.AdFormat.APP_NAME);
        this.appNameView.setText(appName.getText());

        this.appDescView = new TextView(this.activity);
        // The description wraps to at most two lines and is cut with an ellipsis, while the name
        // above stays on one line.
        this.appDescView.setMaxLines(2);
        this.appDescView.setEllipsize(TextUtils.TruncateAt.END);
        this.appDescView.setTextColor(descColor);
        this.appDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.SPLASH_APPCARD_APPDESC_TEXT_SIZE));

        AdProfile.TextAsset appDesc = (AdProfile.TextAsset) this.profile.getAsset(AdProfile.AdFormat.APP_DESCRIPTION);
        this.appDescView.setText(appDesc.getText());

        this.textArea.addView(this.appNameView);
        this.textArea.addView(this.appDescView);
        this.downloadButton.addView(this.textArea);

        // extraView is assigned before the array is built, so the header goes in with the other
        // views. attachChildren and finishLayout then run in that order.
        this.extraView = this.createHeader();
        StoragePaths.addViews(parent, new View[]{this.logoView, this.downloadButton, this.sponsorView, this.titleView, this.ctaView, this.backgroundView, this.extraView});
        this.attachChildren(parent);
        this.finishLayout();
    }

    @Override
    protected void onResume() {
        // Tasks are started and then reset on every resume; video plays again only in autoplay
        // mode.
        super.onResume();
        this.startTasks();
        this.resetTasks();
        if (this.autoPlay) {
            this.playVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both branches pause the video after the tasks are cancelled; only without autoplay are
        // the tasks also reset.
        this.cancelTasks();
        if (this.autoPlay) {
            this.pauseVideo();
        } else {
            this.resetTasks();
            this.pauseVideo();
        }
    }
}
