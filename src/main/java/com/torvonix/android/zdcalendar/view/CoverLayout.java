/*
 * Shows one view at a time on top of this FrameLayout, with a full-size mask view underneath that
 * carries the layout's original background. init moves the background onto the mask at child index
 * 0. show puts the new cover view above the mask, and both show and hide go through
 * animateVisibility, which fades the mask and reports the change to the VisibilityListener while
 * the caller slides the cover view in or out. Both entry points do nothing while the animating
 * flag is set.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.torvonix.android.zdcalendar.R;

/**
 * 覆盖在上层的FrameLayout，初始化时把原背景移到一个底层的maskView上，
 * 显示/隐藏时对maskView做渐变动画，对要显示的View做移入/移出动画
 */
public class CoverLayout extends FrameLayout {
    private View maskView; //用于实现分层的View
    private View coverView; //要显示的View,见show方法说明
    /**
     * Checked by show and hide; while it is true both calls return without doing anything.
     */
    boolean animating; // 标志是否处于过渡动画的中途过程
    private VisibilityListener listener; //显示/隐藏事件监听器

    public CoverLayout(Context context) {
        super(context);
        init();
    }

    public CoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // 显示/隐藏的动画
    private void animateVisibility(final int visibility) {
        boolean shown = visibility == VISIBLE;
        if (listener != null) {
            listener.onVisibilityChanged(shown);
        }
        final int anim = shown ? R.anim.default_alpha_in : R.anim.default_alpha_out;

        Animation a = AnimationUtils.loadAnimation(getContext(), anim);
        a.setAnimationListener(new CoverLayoutAnimationListener(this, shown, visibility));
        maskView.startAnimation(a);

        // Only showing changes visibility here, before the fade starts, so the fade-in can be
        // seen; when hiding, this method leaves the layout visible while the fade-out plays.
        if (shown) {
            setVisibility(visibility);
        }
    }

    // 初始化，主要是处理背景的问题
    private void init() {
        maskView = new View(getContext());
        setOnClickListener(new CoverLayoutClickListener(this));
        // The background is handed to the mask and cleared on the layout itself, so fading the
        // mask also fades the backdrop; inserting at index 0 keeps the mask under every child
        // added later, including the cover view.
        maskView.setBackgroundDrawable(getBackground());
        setBackgroundDrawable(null);
        addView(maskView, 0);
    }

    /**
     * 隐藏操作，内容从上面推出去
     */
    public final void hide() {
        if (!animating) {

            animateVisibility(GONE);

            // The cover view slides out while the mask fades; this is the view passed to the last
            // show call.
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.default_top_out);
            coverView.startAnimation(a);

        }
    }

    /**
     * 显示一个view，view会覆盖在这个FrameLayout的上面
     * @param view 要显示的View，不能为null
     */
    public final void show(View view) {
        if (!animating) {
            if (view == null) {
                throw new IllegalArgumentException("view can not be null!");
            }

            // Only one cover view is kept: the previous one is removed before the new one is
            // appended on top of the mask.
            if (coverView != null) {
                removeView(coverView);
            }

            coverView = view;

            addView(coverView);

            animateVisibility(VISIBLE);

            final int anim = R.anim.default_top_in;
            Animation a = AnimationUtils.loadAnimation(getContext(), anim);
            coverView.startAnimation(a);

        }
    }

    /**
     * 显示/隐藏事件的回调函数
     */
    public static interface VisibilityListener {
        void onVisibilityChanged(boolean shown);
    }

    /**
     * 设置事件回调
     * @param listener 回调，可以为null
     */
    public final void setVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }
}
