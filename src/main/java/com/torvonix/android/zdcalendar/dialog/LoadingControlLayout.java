/*
 * Overlay that shows either a spinning loading pointer with a tip text or a failed state that
 * fades out over 1.5 seconds. Both constructors inflate loading_control_layout, look up the child
 * views and call hide, so the layout starts invisible. showLoading and showFailed each switch the
 * inner containers to their own state, and showFailed and hide first stop the loading animation.
 * Clicks on the retry button go through setRetryListener.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.LiveContentGallery;

public class LoadingControlLayout extends RelativeLayout {
    private ViewGroup loadingContainer;
    ImageView loadingPointer;
    private TextView loadingText;
    View failedView;
    ImageButton retryButton;
    ViewGroup loadingSetLayout;

    public LoadingControlLayout(Context context) {
        // The views are built on the application context, not on the context passed in.
        super(context.getApplicationContext());
        initViews();
    }

    public LoadingControlLayout(Context context, AttributeSet attributeSet) {
        super(context.getApplicationContext(), attributeSet);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.loading_control_layout, this);

        loadingContainer = (ViewGroup) findViewById(R.id.on_loading);
        loadingPointer = (ImageView) findViewById(R.id.loading_view_pointer);
        loadingText = (TextView) findViewById(R.id.loading_text);
        failedView = findViewById(R.id.loading_failed);
        retryButton = (ImageButton) findViewById(R.id.clickable_view);
        loadingSetLayout = (ViewGroup) findViewById(R.id.loadding_set);

        hide();
    }

    final void stopLoadingAnimation() {
        if (loadingPointer != null) {
            loadingPointer.clearAnimation();
            if (loadingPointer != null) {
                // The pointer's background must be an AnimationDrawable, or the cast throws
                // ClassCastException; a null background is skipped.
                AnimationDrawable anim = (AnimationDrawable) loadingPointer.getBackground();
                if (anim != null) {
                    anim.stop();
                }
            }
        }
        if (failedView != null) {
            failedView.clearAnimation();
        }
    }

    public final void showLoading() {
        setVisibility(VISIBLE);
        loadingSetLayout.setVisibility(VISIBLE);
        loadingContainer.setVisibility(VISIBLE);
        failedView.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        loadingText.setText(R.string.loading_detail_image_tip);

        if (loadingPointer != null) {
            // Posted to the pointer, so LoadingAnimationRunnable runs later from the UI thread
            // queue rather than inside this call.
            loadingPointer.post(new LoadingAnimationRunnable(this));
        }
    }

    public final void showFailed(int dayOffset, LiveContentGallery.IdProvider backgroundId) {
        stopLoadingAnimation();

        setVisibility(VISIBLE);
        loadingSetLayout.setVisibility(VISIBLE);
        loadingContainer.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        failedView.setVisibility(VISIBLE);
        loadingText.setText(R.string.loaded_failed);

        Animation alpha = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_1_to_0);
        // The fade lasts 1500 ms. fillAfter keeps the failed view at the animation's end state,
        // and the listener receives dayOffset and backgroundId.
        alpha.setDuration(1500);
        alpha.setFillAfter(true);
        alpha.setAnimationListener(new LoadingAnimationListener(this,dayOffset, backgroundId));
        failedView.startAnimation(alpha);
    }

    public final void setRetryListener(RetryListener listener) {
        retryButton.setOnClickListener(new LoadingRetryClickListener(this, listener));
    }

    public final void hide() {
        stopLoadingAnimation();
        // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
        setVisibility(INVISIBLE);
    }

    public interface RetryListener {
        void onRetry();
    }
}
