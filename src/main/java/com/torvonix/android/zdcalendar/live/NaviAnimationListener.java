/*
 * Tracks an animation on the category navigation bar. The bar's animating flag is raised at start
 * and cleared at end, and at the end the animation is also cleared from the view.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;
import android.view.animation.Animation;

final class NaviAnimationListener implements Animation.AnimationListener {
    final LiveCategoryNaviBar bar;
    final View view;

    NaviAnimationListener(LiveCategoryNaviBar bar, View view) {
        this.bar = bar;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.bar.animating = true;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.bar.animating = false;
        this.view.clearAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
