/*
 * Rotates the clipping activity's clip view by +90 degrees per tap, the mirror of
 * RotateLeftClickListener's -90.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class RotateRightClickListener implements View.OnClickListener {
	private final UserClipPictureActivity activity;
    RotateRightClickListener(UserClipPictureActivity activity) {
    	this.activity = activity;
    }
	@Override
	public final void onClick(View v) {
		activity.clipView.rotate(90f);
	}
}
