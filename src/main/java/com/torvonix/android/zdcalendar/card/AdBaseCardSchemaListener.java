/*
 * Same load path as AdBaseCardLoadListener: it shows the card and its views, appends the ad items,
 * notifies and stores the list on the schema. Unlike that listener, a failed load leaves every
 * view unchanged.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.torvonix.android.zdclock.model.card.AdBaseCardSchema;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;

final class AdBaseCardSchemaListener implements BaseCard.OnAdActionListener {
    final AdBaseCard card;
    final CardAdapter dataListener;
    final CardViewActionBar actionBar;
    final DynamicLinearLayout layout;
    final View view;

    AdBaseCardSchemaListener(AdBaseCard card, CardViewActionBar actionBar, DynamicLinearLayout layout, View view, CardAdapter dataListener) {
        this.card = card;
        this.actionBar = actionBar;
        this.layout = layout;
        this.view = view;
        this.dataListener = dataListener;
    }

    @Override
    public final void onAdLoaded(CardSchema schema) {
        // Lazy creation means the first load starts from an empty list; repeated loads append the
        // same items again.
        if (card.items == null)
            card.items = new ArrayList<>();

        // The action bar appears only if it exists and the title is non-empty; the bottom padding
        // view appears only when the schema asks for it.
        if ( actionBar != null && StringUtils.isNotEmpty(card.title)) {
            actionBar.setVisibility(View.VISIBLE);
        }

        card.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        if (card.schema.isPaddingBottom) {
            view.setVisibility(View.VISIBLE);
        }
        card.loading = true;
        // Items are taken from card.adSchema, not from the schema argument.
        card.items.addAll(card.adSchema.getItems());

        // The schema's mItems is set after notifying, and this assumes card.schema is an
        // AdBaseCardSchema.
        dataListener.notifyDataChanged();

        ((AdBaseCardSchema) card.schema).mItems = card.items;
    }

    /**
     * Failure is ignored here, so the card keeps whatever visibility it had.
     */
    @Override
    public final void onAdFailed() {
    }
}
