/*
 * A poster-style image card: it takes its width from the poster dimension, draws no shadows, and
 * reports cardHeight from getDisplayTypeOrdinals after setting borderSize to zero. The nested
 * Factory creates it through EndCardFactory.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.ViewGroup;

import com.elderix.sdk.ad.card.EndCardFactory.EndCardListener;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.cache.Dimens.DimensionKey;

public final class PosterCard2 extends ImageAdLayout {
	public PosterCard2(Activity a, AdType adType, AdProfile adSpec, EndCardListener listener) {
		super(a, adType, adSpec, listener);

		// Replaces any cardWidth the base constructor left with the poster width.
		cardWidth = sizeProvider.get(DimensionKey.CARD_POSTER_BD_W);
	}

	@Override
	protected final void addShadows(ViewGroup rootView) {
	}

	@Override
	protected final int getDisplayTypeOrdinals() {
		// Side effect: every call sets borderSize to zero before cardHeight is returned.
		borderSize = 0;
		return cardHeight;
	}

	public static final class Factory implements EndCardFactory {
		@Override
		public final BaseAdView create(Activity ctx, AdType adType, AdProfile adSpec, EndCardListener listener) {
			return new PosterCard2(ctx, adType, adSpec, listener);
		}
	}
}
