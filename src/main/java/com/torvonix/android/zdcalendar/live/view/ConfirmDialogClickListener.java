package com.torvonix.android.zdcalendar.live.view;

import android.view.View;

final class ConfirmDialogClickListener implements View.OnClickListener {
    final DialogCallback holder;

    ConfirmDialogClickListener(DialogCallback cb) {
        this.holder = cb;
    }

    @Override
    public final void onClick(View v) {
        // Confirms the card's info first, then closes the dialog.
        NewVedioInfoCardView.confirmInfo(this.holder.card, this.holder.card.info.getCardInfo());
        this.holder.dialog.dismiss();
    }
}
