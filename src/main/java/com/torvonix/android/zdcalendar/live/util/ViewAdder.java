/*
 * A Runnable that attaches an image view to a parent with the given layout params, shows it and
 * starts its animation. Because it touches views, it must run on the thread that owns the
 * hierarchy, usually the main thread.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

final class ViewAdder implements Runnable {

    final ViewGroup parent;
    final ImageView view;
    final FrameLayout.LayoutParams layoutParams;
    final AnimationSet animation;

    ViewAdder(ViewGroup parent, ImageView view, FrameLayout.LayoutParams layoutParams, AnimationSet animation) {
        this.parent = parent;
        this.view = view;
        this.layoutParams = layoutParams;
        this.animation = animation;
    }

    @Override
    public final void run() {
        parent.addView(view, layoutParams);
        // The view is added and made visible before the animation starts, so the animation plays
        // on an attached, visible view.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

}
