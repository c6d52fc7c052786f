/*
 * Click handler that reaches both the card view and the dialog through one DialogCallback holder,
 * so both must be set in the holder before any click.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;

final class ConfirmDialogClickListener implements View.OnClickListener {
    final DialogCallback holder;

    ConfirmDialogClickListener(DialogCallback cb) {
        this.holder = cb;
    }

    @Override
    public final void onClick(View v) {
        // Opens the app download first, then closes the dialog.
        NewVedioInfoCardView.openLinkFor(this.holder.cardView, this.holder.cardView.info.getDownloadUrl());
        this.holder.dialog.dismiss();
    }
}
