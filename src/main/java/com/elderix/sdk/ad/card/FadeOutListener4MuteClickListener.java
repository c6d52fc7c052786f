/*
 * Toggles the owner's mute state on a click. It tells the optional mute listener and shows or
 * hides the mute icon to match.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

class FadeOutListener4MuteClickListener implements View.OnClickListener {
    final FadeOutListener4 owner;

    FadeOutListener4MuteClickListener(FadeOutListener4 fadeOutListener4) {
        this.owner = fadeOutListener4;
    }

    @Override
    public void onClick(View v) {
        // A missing click listener lets every click through. Otherwise, clicks are ignored until
        // the current track reports ready.
        if (this.owner.clickListener == null || this.owner.clickListener.isReady(this.owner.trackIndex)) {
            this.owner.show();
            // The flag flips after show(), and the new value picks the branch. For example, false
            // becomes true, so onMute runs and the icon appears.
            this.owner.muted = !this.owner.muted;
            if (this.owner.muted) {
                if (this.owner.muteListener != null) {
                    this.owner.muteListener.onMute();
                }
                this.owner.showMuteIcon();
            } else {
                if (this.owner.muteListener != null) {
                    this.owner.muteListener.onUnmute();
                }
                this.owner.hideMuteIcon();
            }
        }
    }
}
