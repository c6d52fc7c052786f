/*
 * Forwards each item click from a DynamicLinearLayout to the owning AdBaseCard's onItemClick,
 * passing the clicked view and position through unchanged.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

final class AdBaseCardItemListener implements DynamicLinearLayout.OnItemClickListener  {
        final AdBaseCard card;

        AdBaseCardItemListener(AdBaseCard card) {
            this.card = card;
        }

        @Override
        public final void onItemClick(View view, int position) {
            card.onItemClick(view, position);
        }
    }
