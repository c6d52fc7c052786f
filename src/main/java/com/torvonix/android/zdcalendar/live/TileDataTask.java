/*
 * Runnable that computes the state of a content item against the tile's context, then posts
 * message 0 to the tile's handler with the item as obj and the state as arg1.
 */
package com.torvonix.android.zdcalendar.live;

import android.os.Message;

import com.torvonix.android.zdclock.model.clock.Content;

final class TileDataTask implements Runnable {
	final LiveContentTile tile;
	final Content info;

	TileDataTask(LiveContentTile tile, Content info) {
		this.tile = tile;
		this.info = info;
	}

	@Override
	public final void run() {
		int retVal = this.info.getState(this.tile.getContext());
		Message msg = this.tile.handler.obtainMessage(0);
		msg.obj = this.info;
		msg.arg1 = retVal;
		this.tile.handler.sendMessage(msg);
	}
}
