/*
 * Animation listener for the end card reveal started by EndCardProgressListener. Only cancellation
 * does anything: it passes the negated end card height to com.elderix.a.c.a_2.c.
 */
package com.elderix.sdk.ad.card;

final class EndCardSlideBackListener implements com.elderix.a.a.a_2.a_3 {
    final EndCardProgressListener owner;
    private final int offset;
    
    EndCardSlideBackListener(EndCardProgressListener owner, int offset) {
        this.owner = owner;
        this.offset = offset;
    }
    
    @Override
    public final void onAnimationStart(com.elderix.a.a.a_2 animation) {}
    @Override
    public final void onAnimationCancel(com.elderix.a.a.a_2 animation) {
        // owner.owner reaches the EndCardView through the progress listener. offset is the height
        // captured when the animation was started.
        com.elderix.a.c.a_2.c(this.owner.owner.endCardView, -this.offset);
    }
    @Override
    public final void onAnimationEnd(com.elderix.a.a.a_2 animation) {}
    @Override
    public final void onAnimationRepeat(com.elderix.a.a.a_2 animation) {}
}
