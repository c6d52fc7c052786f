/*
 * Reloads the live content view's gallery when run, and does nothing if the gallery is null.
 */
package com.torvonix.android.zdcalendar.live.view;

final class RefreshRunnable implements Runnable {

	final LiveContentView view;
	
	RefreshRunnable(LiveContentView liveView) {
		view = liveView;
	}
	
	@Override
	public void run() {
		if(view.gallery != null) {
			view.gallery.reload();
		}
	}

}
