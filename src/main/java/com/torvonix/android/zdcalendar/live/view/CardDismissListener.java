/*
 * When the dialog closes, passes the card's context and its info id to the card's static
 * onCardDismissed routine.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.DialogInterface;

final class CardDismissListener implements DialogInterface.OnDismissListener {
    final NewVedioInfoCardView card;

    CardDismissListener(NewVedioInfoCardView card) {
        this.card = card;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        NewVedioInfoCardView.onCardDismissed(this.card.getContext(), this.card.info.getId());
    }
}
