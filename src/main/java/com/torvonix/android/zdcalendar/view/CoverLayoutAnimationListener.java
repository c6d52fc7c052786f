/*
 * Animation listener that flags the cover layout as animating while the animation runs, and when
 * it ends clears the flag and applies visibilityOnEnd unless keepVisible is set.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.animation.Animation;

final class CoverLayoutAnimationListener implements Animation.AnimationListener {

    final CoverLayout layout;
    final boolean keepVisible;
    final int visibilityOnEnd;

    CoverLayoutAnimationListener(CoverLayout layout, boolean keepVisible, int visibilityOnEnd) {
        this.layout = layout;
        this.keepVisible = keepVisible;
        this.visibilityOnEnd = visibilityOnEnd;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.animating = false;
        // With keepVisible false and View.GONE, the layout is hidden once the animation finishes;
        // with keepVisible true, its visibility is left unchanged.
        if (!keepVisible) {
            layout.setVisibility(visibilityOnEnd);
        }
    }
}
