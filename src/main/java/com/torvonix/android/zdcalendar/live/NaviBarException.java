/*
 * Checked exception that keeps a reference to the category navigation bar.
 */
package com.torvonix.android.zdcalendar.live;

final class NaviBarException extends Exception {
	final LiveCategoryNaviBar navBar;

	NaviBarException(LiveCategoryNaviBar navBar) {
		this.navBar = navBar;
	}
}
