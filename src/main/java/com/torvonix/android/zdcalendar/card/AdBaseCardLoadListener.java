/*
 * On ad load, reveals an ad card and its surrounding views, appends the ad schema's items to the
 * card's list, notifies the data listener and writes the list back onto the schema. On failure it
 * hides the card.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.torvonix.android.zdclock.model.card.AdBaseCardSchema;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;

final class AdBaseCardLoadListener implements BaseCard.OnAdActionListener {
    final AdBaseCard card;
    final CardAdapter dataListener;
    final CardViewActionBar actionBar;
    final DynamicLinearLayout layout;
    final View view;

    AdBaseCardLoadListener(AdBaseCard card, CardViewActionBar actionBar, DynamicLinearLayout layout, View view, CardAdapter dataListener) {
        this.card = card;
        this.actionBar = actionBar;
        this.layout = layout;
        this.view = view;
        this.dataListener = dataListener;
    }

    @Override
    public final void onAdLoaded(CardSchema schema) {
        // The list is created lazily, so the first load starts empty; every later call appends, so
        // a repeated load adds the same items again.
        if (card.items == null)
            card.items = new ArrayList<>();

        // The action bar is shown only when it exists and the card has a non-empty title.
        if ( actionBar != null && StringUtils.isNotEmpty(card.title)) {
            actionBar.setVisibility(View.VISIBLE);
        }

        card.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        if (card.schema.isPaddingBottom) {
            view.setVisibility(View.VISIBLE);
        }
        card.loading = true;
        // Items come from card.adSchema; the schema argument is not read.
        card.items.addAll(card.adSchema.getItems());

        // After notifying, the list is stored in the schema's mItems, which requires card.schema
        // to be an AdBaseCardSchema or the cast throws.
        dataListener.notifyDataChanged();

        ((AdBaseCardSchema) card.schema).mItems = card.items;
    }

    @Override
    public final void onAdFailed() {
        // Failure hides only the card; the layout, action bar and padding view keep their state.
        card.setVisibility(View.GONE);
    }
}
