/*
 * Grid cell click handler: it reads the cell position from the view's tag and passes it, with the
 * view, to the grid card's onItemClick.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

final class AdGridClickListener implements View.OnClickListener {
    final AdGridCard.GridRowAdapter listener;

    AdGridClickListener(AdGridCard.GridRowAdapter listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // The tag must hold an Integer position; a null tag throws when unboxed.
        Integer position = (Integer) v.getTag();
        listener.card.onItemClick(v, position.intValue());
    }
}
