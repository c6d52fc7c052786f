/*
 * Follows the zodiac indicator. For events 1 and 3 it makes the index current, turns the current
 * tab to that page and refreshes the result, clearing the selection only when the index changed;
 * other events are ignored.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.android.zdcalendar.view.ZodiacIndicator;

final class ZodiacIndicatorListener implements ZodiacIndicator.OnIndicatorChangeListener {

	final ConstellationFragment fragment;

	ZodiacIndicatorListener(ConstellationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onIndicatorChanged(int index, int event) {
		switch (event) {
		case 1:
		case 3:
			if (fragment.selectedIndex != index) {
				ConstellationFragment.clearSelection(fragment);
			}
			fragment.selectedIndex = index;

			fragment.getCurrentTab().setPage(index);
			ConstellationFragment.refreshResult(fragment);
			break;
		default:
			break;
		}
	}
}
