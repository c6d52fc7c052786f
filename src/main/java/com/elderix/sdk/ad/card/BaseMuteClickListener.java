/*
 * A click listener that passes every click to its owner's toggleMute, which holds all the mute
 * logic.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

final class BaseMuteClickListener implements View.OnClickListener {
    final BaseControlsView owner;
    
    BaseMuteClickListener(BaseControlsView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
        this.owner.toggleMute();
    }
}
