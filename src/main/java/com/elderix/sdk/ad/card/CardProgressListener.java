/*
 * Advances VideoSynchCardAd through its cards as playback reports positions. When a position
 * reaches the next card's time in endCardTimes, that card is shown and animated. The exception is
 * the last card of a multi-card set, which is flipped in over the black overlay. The listener
 * reads and writes the ad's package-private fields directly and stores each new animation in
 * cardAnimator. After the last card, it waits for the position to drop below 1000 and then returns
 * to the first card.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.a.c.a_2;
import com.elderix.a.c.b_2;

final class CardProgressListener implements ProgressListener {
    final VideoSynchCardAd owner;

    CardProgressListener(VideoSynchCardAd ad) {
        this.owner = ad;
    }

    @Override
    public final void onProgress(int position) {
        // Does nothing while the ad is off screen, while no visibility checker is set, or when
        // there are no cards (index -1).
        if (this.owner.visibilityChecker != null && this.owner.visibilityChecker.isVisible(this.owner.uniqueId) && this.owner.currentCardIndex != -1) {
            // Reaching the last card arms the restart on the next check. With a single card, this
            // is true on every call.
            if (this.owner.currentCardIndex == this.owner.cards.size() - 1) {
                this.owner.restartPending = true;
            }
            if (this.owner.restartPending) {
                // While a restart is pending, positions of 1000 and above are ignored, so the last
                // card stays up until the position falls below that.
                if (position >= 1000) {
                    return;
                }
                this.owner.currentCardIndex = 0;
                this.owner.restartPending = false;
                this.owner.updateCardVisibility();
            }

            // A single card has no successor to switch to
            if (this.owner.currentCardIndex + 1 >= this.owner.endCardTimes.size()) {
                return;
            }
            // endCardTimes and cards come from the same ENDCARD1 to ENDCARD3 presence checks, so
            // they share indices. Example with times [0, 5000, 10000]: position 5000 moves the
            // index from 0 to 1 and animates card 1; position 10000 moves it to 2 and flips from
            // card 1 to card 2.
            int nextThreshold = this.owner.endCardTimes.get(this.owner.currentCardIndex + 1).intValue();
            if (position >= nextThreshold) {
                this.owner.currentCardIndex = this.owner.currentCardIndex + 1;
                if (this.owner.currentCardIndex == this.owner.cards.size() - 1 && this.owner.cards.size() != 1) {
                    // Last card: flip animation from previous
                    this.owner.blackOverlay.setVisibility(View.VISIBLE);
                    View currentCard = this.owner.cards.get(this.owner.currentCardIndex - 1);
                    View nextCard = this.owner.cards.get(this.owner.currentCardIndex);
                    this.owner.cardAnimator = b_2.a(currentCard).c().a(800L).a(new CardFlipListener(this, nextCard, currentCard));
                } else {
                    // Fade in next card
                    View card = this.owner.cards.get(this.owner.currentCardIndex);
                    a_2.a(card, 0.0f);
                    card.setVisibility(View.VISIBLE);
                    this.owner.cardAnimator = b_2.a(card).h(1.0f).a(1500L).a(new CardFadeOutListener(this));
                }
            }
        }
    }

    @Override
    public final void onFinish() {
    }
}
