/*
 * Reacts to a tab switch by finding the tab whose title equals the new tab id, showing it and
 * refreshing the tab view. Tabs 1 and 2 also hide sharing and clear the selection, while tab 0
 * shows sharing and keeps the selection.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {

	final ConstellationFragment fragment;

	TabChangeListener(ConstellationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Expects tabs to hold at least three entries; the inner break stops at the first matching
		// title.
		for (int i = 0; i < 3; ++i) {
			if (fragment.tabs[i].getTitle().equals(tabId)) {
				fragment.tabs[i].showTab();
				switch (i) {
				case 1:
					ConstellationFragment.setShareVisible(fragment, false);
					ConstellationFragment.clearSelection(fragment);
					ConstellationFragment.refreshTabView(fragment);
					break;
				case 2:
					ConstellationFragment.setShareVisible(fragment, false);
					ConstellationFragment.clearSelection(fragment);
					ConstellationFragment.refreshTabView(fragment);
					break;
				default:
					ConstellationFragment.setShareVisible(fragment, true);
					ConstellationFragment.refreshTabView(fragment);
					break;
				}
				break;
			}
		}
	}
}
