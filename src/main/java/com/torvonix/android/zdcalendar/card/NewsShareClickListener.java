/*
 * Sends a click to the card's more jump, passing the view given at construction rather than the
 * clicked one.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CardUtils;

final class NewsShareClickListener implements View.OnClickListener {

    private final NewsListCard card;
    private final View view;

    NewsShareClickListener(NewsListCard card, View view) {
        this.card = card;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        CardUtils.handleJump(card.getContext(), view, card.moreJump);
    }

}
