/*
 * While play is requested and both the player and uiHandler exist, calls owner.onPlaybackStarted
 * once the track is playing past position 100; until then it reposts owner.readyCheck every 33 ms.
 */
package com.elderix.sdk.ad.card;

class ReadyChecker implements Runnable
{

final BaseAdLayout owner;

ReadyChecker(BaseAdLayout owner)
{
    super();
    this.owner = owner;
}

@Override
public void run()
{
    if (owner.player != null && owner.uiHandler != null && owner.playRequested)
    {
        if (owner.player.isPlaying(owner.trackIndex) && owner.player.getCurrentPosition() > 100)
        {
            owner.onPlaybackStarted();
        }
        else
        {
            owner.uiHandler.postDelayed(this.owner.readyCheck, 33L);
        }
    }
}
}
