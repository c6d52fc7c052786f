package com.torvonix.android.zdcalendar.view;

import java.util.TreeMap;

/**
 * Applies a loaded date map: processes it, stores it on the cache, refreshes the list, then
 * reports the position.
 */
final class EventListRefreshTask
    implements Runnable
{

    final EventListView.EventCache adapter;
    final TreeMap map;
    final EventListView.OnLoadedCallback listener;
    final int position;

    EventListRefreshTask(EventListView.EventCache eventcache, TreeMap treemap, EventListView.OnLoadedCallback onloadedcallback, int i)
    {
        adapter = eventcache;
        map = treemap;
        listener = onloadedcallback;
        position = i;
    }

    @Override
    public final void run()
    {
        adapter.processItems(map);
        adapter.itemsByDate = map;
        adapter.eventListView.adapter.notifyDataSetChanged();
        // The callback is optional; when it is null, nothing is reported.
        if(listener != null)
            listener.onLoaded(position);
    }
}
