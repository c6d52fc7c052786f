/*
 * A progress callback that reveals the end card once playback reaches the owner's displayTimeMs.
 * It only acts while the owner is attached and reported active. It fires once per playback,
 * because endCardShown blocks later ticks until EndCardView.onPlaybackStarted clears the flag.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

final class EndCardProgressListener implements ProgressListener {
    final EndCardView owner;
    
    EndCardProgressListener(EndCardView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onProgress(int currentTimeMs) {
        if (this.owner.attached != null && this.owner.attached.isActive(this.owner.uniqueId)) {
            // Example: with displayTimeMs at 12000, a tick at 11900 does nothing, a tick at 12050
            // starts the reveal, and a tick at 12300 is skipped because endCardShown is now true.
            if (currentTimeMs >= this.owner.displayTimeMs && !this.owner.endCardShown) {
                int endCardHeight = this.owner.getEndCardHeight();
                this.owner.endCardView.setVisibility(View.GONE);
                com.elderix.a.c.a_2.c(this.owner.endCardView, endCardHeight);
                this.owner.endCardView.setVisibility(View.VISIBLE);
                // The same height is passed to EndCardSlideBackListener, whose cancel handler
                // passes its negation to com.elderix.a.c.a_2.c.
                com.elderix.a.c.b_2.a(this.owner.endCardView)
                        .e(-endCardHeight)
                        .a(1000)
                        .a(new EndCardSlideBackListener(this, endCardHeight));
                this.owner.endCardShown = true;
            }
        }
    }
    
    @Override
    public final void onFinish() {}
}
