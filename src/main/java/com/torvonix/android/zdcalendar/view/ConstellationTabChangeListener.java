/*
 * Tab change listener that records the new tab id on the host, highlights that tab, and then
 * forwards the id to the host's own tabChangeListener when one is set.
 */
package com.torvonix.android.zdcalendar.view;

import android.widget.TabHost;

final class ConstellationTabChangeListener implements TabHost.OnTabChangeListener {

    final ConstellationTabHost host;

    ConstellationTabChangeListener(ConstellationTabHost host) {
        this.host = host;
    }

    @Override
    public void onTabChanged(String tabId) {
        host.currentTab = tabId;
        host.highlightTab(tabId);
        if (host.tabChangeListener != null) {
            host.tabChangeListener.onTabChanged(tabId);
        }
    }
}
