package com.elderix.sdk.ad.view2;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that uses its own duration for every scroll, 5000 ms unless changed.
 */
public final class ScrollerWithDuration extends Scroller {

    /** The scroll duration. */
    private int scrollDuration = 5000;

    /**
     * Instantiates a new scroller with duration.
     *
     * @param context The context
     * @param interpolator The interpolator
     */
    public ScrollerWithDuration(final Context context, final Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Sets the scroll duration.
     *
     * @param scrollDuration The scroll duration in milliseconds
     */
    public final void setScrollDuration(final int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    @Override
    public final void startScroll(final int startX, final int startY, final int dx, final int dy) {
        super.startScroll(startX, startY, dx, dy, this.scrollDuration);
    }

    @Override
    public final void startScroll(final int startX, final int startY, final int dx, final int dy, final int duration) {
        super.startScroll(startX, startY, dx, dy, this.scrollDuration);
    }

}
