/*
 * Replay click handler for PlayerControlsView. It reports onReplay if a listener is set, calls
 * onResume, resets the sound button if there is one, then calls replay.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

final class ReplayClickListener implements View.OnClickListener {
    final PlayerControlsView owner;
    
    ReplayClickListener(PlayerControlsView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
        if (this.owner.eventListener != null) {
            this.owner.eventListener.onReplay();
        }
        this.owner.onResume();
        if (this.owner.soundButton != null) {
            this.owner.soundButton.reset();
        }
        this.owner.replay();
    }
}
