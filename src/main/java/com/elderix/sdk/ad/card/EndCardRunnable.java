/*
 * A task that EndCardView.onPlaybackCompleted posts with a 2000 ms delay on the first completion.
 * It starts an animation chain on the end card, and its EndCardSlideInListener calls replay when
 * that chain ends.
 */
package com.elderix.sdk.ad.card;

final class EndCardRunnable implements Runnable {
    final EndCardView owner;
    
    EndCardRunnable(EndCardView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // The height is read when the task runs, not when it was posted.
        final int endCardHeight = this.owner.getEndCardHeight();
        com.elderix.a.c.b_2.a(this.owner.endCardView)
                .d(endCardHeight)
                .a(500)
                .a(new EndCardSlideInListener(this, endCardHeight));
    }
}
