/*
 * Handles a tap on one constellation: it records the index from the tapped view's tag and saves it
 * as history. It then builds a refresh intent carrying that index, flips the view to the fortune
 * tabs and refreshes whichever tab is current.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class ConstellationClickListener implements View.OnClickListener {

	final ConstellationFragment fragment;

	ConstellationClickListener(ConstellationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// 如果点击星座首页某个星座
		if (fragment.getSelectedTab() == 0) {
			ConstellationFragment.setShareVisible(fragment, true);
		}
		// The tag must print as a decimal integer, or parseInt throws NumberFormatException. The
		// index is stored before the prefs, the intent and the indicator use it.
		fragment.selectedIndex = Integer.parseInt((v.getTag().toString()));
		Context context = fragment.getActivity().getApplicationContext();
		GlobalPrefs.setConsHistory(context, fragment.selectedIndex);

		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(fragment.getActivity());
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CONSTELLATION_REFRESHED");
		intent.putExtra("constellation", fragment.selectedIndex);
		lbm.a(intent);

		fragment.viewFlipper.setOutAnimation(fragment.getActivity(), R.anim.constellation_home_out);
		fragment.viewFlipper.setInAnimation(fragment.getActivity(), R.anim.constellation_tabhost_alpha);
		fragment.viewFlipper.showNext();

		String currentTag = fragment.tabHost.getCurrentTabTag();
		// Only the tab whose title equals the current tab tag is shown and refreshed. If none
		// matches, the indicator and the result stay as they were.
		for (ConstellationFragment.FortuneTab tab : fragment.tabs) {
			if (tab.getTitle().equals(currentTag)) {
				tab.showTab();
				fragment.zodiacIndicator.setSelectedIndex(fragment.selectedIndex);
				ConstellationFragment.refreshResult(fragment);
				break;
			}
		}
	}
}
