/*
 * Supplies tab content by returning the view stored at indexOfTab(tag) in the host's tabViews
 * array, so each tag maps to its own view.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.TabHost;

final class ConstellationTabContentFactory implements TabHost.TabContentFactory {
    final ConstellationTabHost host;

    ConstellationTabContentFactory(ConstellationTabHost host) {
        this.host = host;
    }

    @Override
    public View createTabContent(String tag) {
        return host.tabViews[host.indexOfTab(tag)];
    }
}
