/*
 * Reacts to ad results for an all-picture card: a load for the card's own schema starts fetching
 * the background image, and a failure hides the container.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.weather.CardInfo;

final class AdAllPicLoadListener implements BaseCard.OnAdActionListener {
    final ZdAdAllPicCard card;

    AdAllPicLoadListener(ZdAdAllPicCard card) {
        this.card = card;
    }

    @Override
    public final void onAdLoaded(CardSchema schema) {
        // The identity check drops any result whose schema object is not the card's current
        // allPicSchema.
        if (schema != card.allPicSchema) {
            return;
        }

        CardInfo cardInfo = card.allPicSchema.getAdInfo();
        // Null ad info means no image is loaded, and the container keeps its current visibility.
        if (cardInfo != null) {
             card.loadImageInto(cardInfo.getBg(), card.image, card.container, new AdAllPicImageLoadedCallback(this));
        }
    }

    @Override
    public final void onAdFailed() {
        card.container.setVisibility(View.GONE);
    }
}
