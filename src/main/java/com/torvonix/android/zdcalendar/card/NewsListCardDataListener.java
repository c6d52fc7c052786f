/*
 * Refreshes a news list card when its own schema reports loaded news. The card's list is cleared
 * and refilled in place, then the adapter is notified; failures change nothing.
 */
package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdclock.model.card.CardSchema;

final class NewsListCardDataListener implements BaseCard.OnAdActionListener {
    final NewsListCard card;

    NewsListCardDataListener(NewsListCard card) {
        this.card = card;
    }

    @Override
    public final void onAdLoaded(CardSchema schema) {

        // Another schema or a null news list leaves the current items on screen.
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
