package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener
{

final BaseAdLayout owner;

ErrorListener(BaseAdLayout owner)
{
    super();
    this.owner = owner;
}

@Override
public boolean onError(MediaPlayer mp, int what, int extra)
{
    // The owner's return value decides whether MediaPlayer also calls the completion listener.
    return owner.onVideoError(mp, what, extra);
}
}
