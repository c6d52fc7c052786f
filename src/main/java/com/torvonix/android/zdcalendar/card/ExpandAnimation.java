/*
 * Animation that grows or shrinks the card's content view by setting its height on each frame.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
    final TitleNotesCard card;

    final int heightDelta;
    final int startHeight;

    ExpandAnimation(TitleNotesCard card, int startHeight, int heightDelta) {
        this.card = card;
        this.startHeight = startHeight;
        this.heightDelta = heightDelta;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Height is the start plus a fraction of the delta: start 100, delta 60 at time 0.5 gives
        // 130, and a negative delta shrinks the view.
        card.contentView.setHeight((int) (startHeight + heightDelta * interpolatedTime));
    }
}
