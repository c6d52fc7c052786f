/*
 * Forwards a MediaPlayer error to the owner's onVideoError and returns its answer; when it returns
 * false, MediaPlayer also calls the completion listener.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

class BaseAdLayoutErrorListener implements MediaPlayer.OnErrorListener
{

final BaseAdLayout owner;

BaseAdLayoutErrorListener(BaseAdLayout owner)
{
    super();
    this.owner = owner;
}

@Override
public boolean onError(MediaPlayer mp, int what, int extra)
{
    return owner.onVideoError(mp, what, extra);
}
}
