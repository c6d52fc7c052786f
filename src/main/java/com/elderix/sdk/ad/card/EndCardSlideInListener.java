/*
 * Animation listener for the chain started by EndCardRunnable. When the chain ends it calls replay
 * on the card. When the chain is cancelled it instead passes the captured height to
 * com.elderix.a.c.a_2.c.
 */
package com.elderix.sdk.ad.card;

final class EndCardSlideInListener implements com.elderix.a.a.a_2.a_3 {
    final EndCardRunnable owner;
    private final int startOffset;
    
    EndCardSlideInListener(EndCardRunnable owner, int startOffset) {
        this.owner = owner;
        this.startOffset = startOffset;
    }
    
    @Override
    public final void onAnimationStart(com.elderix.a.a.a_2 animation) {}
    @Override
    public final void onAnimationCancel(com.elderix.a.a.a_2 animation) {
        com.elderix.a.c.a_2.c(this.owner.owner.endCardView, this.startOffset);
    }
    @Override
    public final void onAnimationEnd(com.elderix.a.a.a_2 animation) {
        // Replay starts only here, in the end callback; a cancelled chain does not restart
        // playback.
        this.owner.owner.replay();
    }
    @Override
    public final void onAnimationRepeat(com.elderix.a.a.a_2 animation) {}
}
