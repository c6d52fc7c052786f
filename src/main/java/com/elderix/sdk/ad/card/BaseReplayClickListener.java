/*
 * Replay click handler for a BaseControlsView. It reports onReplay when an event listener is set,
 * resets the sound button if there is one, then calls replay.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

final class BaseReplayClickListener implements View.OnClickListener {
    final BaseControlsView owner;
    
    BaseReplayClickListener(BaseControlsView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.eventListener != null) {
            this.owner.eventListener.onReplay();
        }
        if (this.owner.soundButton != null) {
            this.owner.soundButton.reset();
        }
        this.owner.replay();
    }
}
