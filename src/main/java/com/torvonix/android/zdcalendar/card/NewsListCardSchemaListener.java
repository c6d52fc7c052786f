/*
 * On a news load for the card's own schema, replaces the card's list contents in place and
 * notifies the adapter; a failure is ignored.
 */
package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdclock.model.card.CardSchema;

final class NewsListCardSchemaListener implements BaseCard.OnAdActionListener {
    final NewsListCard card;

    NewsListCardSchemaListener(NewsListCard card) {
        this.card = card;
    }

    @Override
    public final void onAdLoaded(CardSchema schema) {
        // Stops when the schema object differs or the news list is null, so the displayed items
        // stay as they were.
        if (schema != card.newsSchema || card.newsSchema.getNewsList() == null)
            return;

        card.newsList.clear();
        card.newsList.addAll(card.newsSchema.getNewsList());

        card.adapter.notifyDataChanged();

    }

    @Override
    public final void onAdFailed() {
    }
}
