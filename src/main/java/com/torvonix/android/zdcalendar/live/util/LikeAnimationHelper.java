/*
 * Plays short view animations: a fade-in on an existing view, and a like effect. In the like
 * effect, a like icon is laid over the tapped view in the window's decor view, then rises, fades
 * and scales for 600 ms before it is handed to ViewRemovalListener. The overlay is added through a
 * posted ViewAdder rather than directly.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.anim.ScaleAnimation;

public final class LikeAnimationHelper {
    public static final void fadeInView(View view) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        // Does nothing when the view or its context is null.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_0_3_to_1);
        view.startAnimation(animation);
    }

    public static void playLikeAnimation(View view, Activity context) {
        // centerPivot holds RELATIVE_TO_SELF, so the translate values below are multiples of the
        // overlay's own size, which equals the tapped view's size.
        int centerPivot = Animation.RELATIVE_TO_SELF;

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        FrameLayout.LayoutParams	layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Screen coordinates become margins in the decor view, shifted 5 px to the right.
        layoutParams.leftMargin = location[0] + 5;
        layoutParams.topMargin = location[1];
        layoutParams.height = view.getHeight();
        layoutParams.width = view.getWidth();

        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.like_icon_for_anim);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        final ViewGroup parent = (ViewGroup) context.getWindow().getDecorView();

        // false keeps each child's own interpolator instead of sharing one.
        AnimationSet animationSet = new AnimationSet(false);
        // A toY of -2.0 moves the icon up twice its height; for a 40 px tall view it rises 80 px.
        TranslateAnimation animation = new TranslateAnimation(centerPivot, 0.0F, centerPivot,
                0.0F, centerPivot, 0.0F, centerPivot, -2.0F);
        animation.setInterpolator(AnimationUtils.loadInterpolator(context,
                android.R.anim.accelerate_decelerate_interpolator));
        animationSet.addAnimation(animation);

        Animation fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_1_to_0_2);
        fadeAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
        animationSet.addAnimation(fadeAnimation);

        Animation scaleAnimation = new ScaleAnimation();
        scaleAnimation.setInterpolator(AnimationUtils.loadInterpolator(context,
                android.R.anim.accelerate_decelerate_interpolator));
        animationSet.addAnimation(scaleAnimation);

        // The set's duration is pushed to all three children.
        animationSet.setDuration(600);
        animationSet.setAnimationListener(new ViewRemovalListener(imageView, parent));

        new Handler().post(new ViewAdder(parent, imageView, layoutParams, animationSet));
    }
}
