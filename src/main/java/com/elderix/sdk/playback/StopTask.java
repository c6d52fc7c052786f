/*
 * Runnable posted by PlayTimer.stop that reports the session length and clears startTime, but only
 * if no start has raised the count again. It also declares layout factory, callback and point
 * types.
 */
package com.elderix.sdk.playback;

import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class StopTask
    implements Runnable {

  StopTask(PlayTimer timer) {
    super();
    this.timer = timer;
  }

  @Override
  public final void run() {
    if(timer.count == 0) {
      if(timer.listener != null)
        timer.listener.onStop((int)(System.currentTimeMillis() - timer.startTime));
      timer.startTime = 0L;
    }
  }

  final PlayTimer timer;
	
	public static interface LayoutFactory {
		RelativeLayout createLayout(ViewGroup container, TextureView baseView, Point2 point);
		boolean isReady();
	}
	
	public static interface AnimationCallback {
		public void onStart();
		public void onEnd();
	}
	
	public static class Point2 {
		public int screenX = 0;
		public int screenY = 0;
	}
}
