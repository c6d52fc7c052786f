/*
 * Grid click handler that takes the item position from the clicked view's tag and forwards it to
 * the card's onItemClick.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

final class AdGridTagClickListener implements View.OnClickListener {
    final AdGridCard.GridRowAdapter listener;

    AdGridTagClickListener(AdGridCard.GridRowAdapter listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be a non-null Integer, or the cast or unboxing throws.
        Integer position = (Integer) v.getTag();
        listener.card.onItemClick(v, position.intValue());
    }
}
