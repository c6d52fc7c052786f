/*
 * Stops the loading view's repeating animation on RegisterOrLoginFragment2 once the owner's
 * loading flag is false.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.animation.Animation;

final class ClearAnimationListener implements Animation.AnimationListener {
    ClearAnimationListener(RegisterOrLoginFragment2 fragment) {
        this.owner = fragment;
    }

    final RegisterOrLoginFragment2 owner;

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // The check runs at each repeat, so the animation is cleared at a cycle boundary.
        if (!owner.loading) {
            owner.loadingView.clearAnimation();
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
