/*
 * Cleans up an animated overlay view once its animation ends.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

final class ViewRemovalListener implements Animation.AnimationListener {
    ViewRemovalListener(ImageView view, ViewGroup parent) {
        this.view = view;
        this.parent = parent;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The view is hidden at once. A ViewRemover built from this listener's view and parent is
        // then posted, so it runs after this callback returns.
        view.clearAnimation();
        view.setVisibility(View.GONE);
        (new Handler()).post(new ViewRemover(this));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    final ImageView view;
    final ViewGroup parent;
}
