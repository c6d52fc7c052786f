/*
 * Skip click handler that passes skipping to the host activity's onBackPressed. When the owner has
 * no activity, the click is ignored.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
    final PlayerControlsView owner;
    
    SkipClickListener(PlayerControlsView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.activity != null) {
            this.owner.activity.onBackPressed();
        }
    }
}
