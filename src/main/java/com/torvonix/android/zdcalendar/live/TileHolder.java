/*
 * Holds a content row's tile array, its bottom tile view and its top divider.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;

public final class TileHolder {
	public View bottomTiles;
	public LiveContentTile[] tiles;
	public View topDivider;
}
