/*
 * Forwards MediaPlayer's prepared callback to the owner's onVideoPrepared; the player object
 * itself is not passed along.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

class BaseAdLayoutPreparedListener implements MediaPlayer.OnPreparedListener {
    final BaseAdLayout owner;

    BaseAdLayoutPreparedListener(BaseAdLayout owner)
    {
        super();
        this.owner = owner;
    }

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.owner.onVideoPrepared();
	}

}
