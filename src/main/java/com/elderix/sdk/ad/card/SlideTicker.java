/*
 * Runnable behind an ImageSlideCard slideshow: each run advances the card's clock, then reposts
 * the card's shared ticker 100 ms later.
 */
package com.elderix.sdk.ad.card;

final class SlideTicker implements Runnable
{
    final ImageSlideCard card;

    SlideTicker(ImageSlideCard card)
    {
        this.card = card;
    }

    @Override
    public final void run()
    {
        this.card.onTick(System.currentTimeMillis());

        if (null != this.card.handler)
            this.card.handler.postDelayed(this.card.ticker, 100);
    }
}
