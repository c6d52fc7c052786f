/*
 * Variant of SlideshowCard that takes its width from the poster border dimension, uses no border
 * and draws no shadows. Its nested Factory creates it through the EndCardFactory interface.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.ViewGroup;

import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;

public final class PosterCard extends SlideshowCard
{
    public static final class Factory implements EndCardFactory
    {
        @Override
        public final BaseAdView create(Activity activity, AdType adType, AdProfile adSpec,
                EndCardFactory.EndCardListener listener)
        {
            return new PosterCard(activity, adType, adSpec, listener);
        }
    }

    public PosterCard(Activity activity, AdType adType, AdProfile adSpec, EndCardFactory.EndCardListener listener)
    {
        super(activity, adType, adSpec, listener);

        // Replaces whatever cardWidth the base constructor left, so later layout math uses the
        // poster width.
        this.cardWidth = this.dimens.get(Dimens.DimensionKey.CARD_POSTER_BD_W);
    }

    @Override
    protected final int getDisplayTypeOrdinals()
    {
        // Besides returning contentHeight unchanged, each call sets borderSize to zero as a side
        // effect.
        this.borderSize = 0;

        return this.contentHeight;
    }

    @Override
    protected final void addShadows(ViewGroup v)
    {
    }
}
