/*
 * Reports the owner's current playback position to every EventDispatcher in owner.eventBus, then
 * posts owner.progressUpdater on uiHandler 500 ms later.
 */
package com.elderix.sdk.ad.card;

import java.util.Iterator;

class BaseAdLayoutProgressNotifier implements Runnable
{

final BaseAdLayout owner;

BaseAdLayoutProgressNotifier(BaseAdLayout owner)
{
    super();
    this.owner = owner;
}

@Override
public void run()
{
    int currentPosition = this.owner.player.getCurrentPosition();
    Iterator dispatcherIterator = owner.eventBus.iterator();
    while (dispatcherIterator.hasNext())
    {
        EventDispatcher eventDispatcher = (EventDispatcher)dispatcherIterator.next();
        eventDispatcher.onProgress(currentPosition);
    }

    // Once uiHandler is null, nothing further is posted from here.
    if (owner.uiHandler != null)
    {
        owner.uiHandler.postDelayed(owner.progressUpdater, 500L);
    }
}
}
