/*
 * Brackets a panel-switch animation. submitting is set at the start so
 * RegisterOrLoginClickListener ignores clicks, and at the end the panels are hidden, the target
 * view is shown and clicks are allowed again.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.View;
import android.view.animation.Animation;

final class ViewAnimationListener implements Animation.AnimationListener {
    ViewAnimationListener(RegisterOrLoginFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    final RegisterOrLoginFragment fragment;
    final View view;

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.hidePanels();
        // The view is shown after hidePanels, so it stays visible.
        view.setVisibility(View.VISIBLE);
        fragment.submitting = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        fragment.submitting = true;
    }
}
