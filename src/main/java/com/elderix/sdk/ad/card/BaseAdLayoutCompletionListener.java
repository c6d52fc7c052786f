/*
 * Forwards a MediaPlayer's playback-completed callback, together with the player itself, to the
 * owning BaseAdLayout's onVideoCompleted.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

class BaseAdLayoutCompletionListener implements MediaPlayer.OnCompletionListener {

    final BaseAdLayout owner;

    BaseAdLayoutCompletionListener(BaseAdLayout owner)
    {
        super();
        this.owner = owner;
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.onVideoCompleted(mp);
	}
}
