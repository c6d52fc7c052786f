/*
 * Ends the cover transition on the default detail screen. When the animation finishes, the real
 * cover image is shown and the animated image and overlay text are hidden; start and repeat do
 * nothing.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;
import android.view.animation.Animation;

final class DetailAnimationListener2 implements Animation.AnimationListener {
    final DefaultDetailActivity activity;

    DetailAnimationListener2(DefaultDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.coverImage.setVisibility(View.VISIBLE);
        this.activity.animImage.setVisibility(View.GONE);
        this.activity.imageText.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
