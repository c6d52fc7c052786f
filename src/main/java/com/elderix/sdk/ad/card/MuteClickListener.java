/*
 * Mute click handler for PlayerControlsView. It changes the owner's muted flag and the related
 * state directly, in the same way as BaseControlsView.toggleMute.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

final class MuteClickListener implements View.OnClickListener {
    final PlayerControlsView owner;
    
    MuteClickListener(PlayerControlsView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
        // Acts only when attached is null or reports uniqueId as active. The flag flips first,
        // then the matching onMute or onUnmute callback fires, then onPause or onResume is called,
        // and finally soundButton.refresh reads the new state.
        if (this.owner.attached == null || this.owner.attached.isActive(this.owner.uniqueId)) {
            this.owner.muted = !this.owner.muted;
            if (this.owner.muted) {
                if (this.owner.eventListener != null) {
                    this.owner.eventListener.onMute();
                }
                this.owner.onPause();
            } else {
                if (this.owner.eventListener != null) {
                    this.owner.eventListener.onUnmute();
                }
                this.owner.onResume();
            }
            if (this.owner.soundButton != null) {
                this.owner.soundButton.refresh();
            }
        }
    }
}
