/*
 * Runnable that installs a loaded TreeMap into an event cache: processItems runs on it first, then
 * it becomes the cache's itemsByDate, the list adapter is told to redraw, and an optional callback
 * gets the position.
 */
package com.torvonix.android.zdcalendar.view;

import java.util.TreeMap;

final class EventListRefreshTask
    implements Runnable
{

    final EventListView.EventCache eventCache;
    final TreeMap map;
    final EventListView.OnLoadedCallback listener;
    final int position;

    EventListRefreshTask(EventListView.EventCache eventCache, TreeMap map, EventListView.OnLoadedCallback listener, int position)
    {
        this.eventCache = eventCache;
        this.map = map;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void run()
    {
        eventCache.processItems(map);
        eventCache.itemsByDate = map;
        // The redraw comes after the assignment, so the adapter reads the new map.
        eventCache.eventListView.adapter.notifyDataSetChanged();
        if(listener != null)
            listener.onLoaded(position);
    }
}
