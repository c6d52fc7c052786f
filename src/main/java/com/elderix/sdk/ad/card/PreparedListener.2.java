package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

/**
 * Forwards the prepared callback to owner.onVideoPrepared.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    final BaseAdLayout owner;

    PreparedListener(BaseAdLayout owner)
    {
        super();
        this.owner = owner;
    }

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.owner.onVideoPrepared();
	}

}
