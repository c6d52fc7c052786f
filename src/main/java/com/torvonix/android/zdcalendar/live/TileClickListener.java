/*
 * Opens LiveClockDetailActivity for the tile's item when it is tapped, after reporting the click.
 * A tile with no item ignores taps.
 */
package com.torvonix.android.zdcalendar.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class TileClickListener implements View.OnClickListener {
	final LiveContentTile tile;

	TileClickListener(LiveContentTile tile) {
		this.tile = tile;
	}

	@Override
	public final void onClick(View view) {
        if (this.tile.item != null) {
            LiveContentTile.reportClick(this.tile);
            Intent intent = new Intent(this.tile.getContext(),
                    LiveClockDetailActivity.class);
            // The item and the tile position travel as extras. The result returns to the hosting
            // activity with request code 31. The tile's context must be an Activity, since it is
            // cast both to start the activity and to apply the right-in, left-out transition.
            intent.putExtra("com.torvonix.android.zdclock.LIVE_CONTENT",
                    this.tile.item);
            intent.putExtra("com.torvonix.android.zdclock.LIVE_CID",
                    this.tile.position);
            ((Activity) this.tile.getContext()).startActivityForResult(intent,
                    31);
            ((Activity) this.tile.getContext()).overridePendingTransition(
                    R.anim.right_in, R.anim.left_out);
        }
	}
}
