/*
 * Pages a horizontal ad list three items at a time and redraws it through the container's adapter.
 */
package com.torvonix.android.zdcalendar.card;

import com.torvonix.android.zdcalendar.R;

final class HorizontalListPageListener implements CardViewActionBar.ActionListener {
    final AdHorizontalListCard card;

    HorizontalListPageListener(AdHorizontalListCard card) {
        this.card = card;
    }

    @Override
    public final void onAction() {
        // The wrap point is the item count rounded up to a multiple of three: 7 items give 9, so
        // the offset cycles 0, 3, 6, 0; 6 items give 0, 3, 0.
        int itemSize = card.items.size();
        int offset;
        if (itemSize % 3 != 0) {
            offset = card.items.size() - card.items.size() % 3 + 3;
        } else {
            offset = itemSize;
        }
        card.offset = ((card.offset + 3) % offset);

        ((DynamicLinearLayout) card.findViewById(R.id.container)).getAdapter().notifyDataChanged();
    }
}
