/*
 * Orders CardInfo objects by descending weight for sortAdverts, placing null entries after all
 * non-null ones.
 */
package com.torvonix.android.zdclock.logic.impl;

import java.util.Comparator;

import com.torvonix.android.zdclock.model.weather.CardInfo;

// higher weight first; a null first argument sorts after the second
final class AdvertWeightComparator implements Comparator {
    final AdvertManager owner;

    AdvertWeightComparator(AdvertManager manager) {
        owner = manager;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Elements must be CardInfo or null; any other type throws ClassCastException.
        CardInfo cardInfo = (CardInfo) first;
        CardInfo cardInfo1 = (CardInfo) second;
        // Weights 7 and 3 give -1 when 7 is first and 1 when 3 is first, so 7 sorts earlier; two
        // nulls compare as 0.
        if (cardInfo != null && cardInfo1 == null)
            return -1;
        // Equal weights return 0.
        if (cardInfo != null && cardInfo1 != null)
            return cardInfo.getWeight() < cardInfo1.getWeight() ? 1
                    : (cardInfo.getWeight() > cardInfo1.getWeight() ? -1 : 0);
        else
            return cardInfo1 == null ? 0 : 1;
    }
}
