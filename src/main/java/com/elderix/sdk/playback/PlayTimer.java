/*
 * Reference-counted play timer. The first start of a session calls onStart and records the time.
 * When the count falls to zero, a StopTask is posted to report the total two seconds later.
 */
package com.elderix.sdk.playback;

import android.os.Handler;

public final class PlayTimer
{
    // parameters
    private Handler handler = null;

    // internal variables
    int count = 0;
    long startTime = 0;
    TimerListener listener = null;
    private Runnable stopTask = new StopTask(this);

    public static interface TimerListener
    {
        public void onStart();
        public void onStop(int totalTime);
    }

    public PlayTimer(Handler handler, TimerListener listener)
    {
        this.handler = handler;
        this.listener = listener;
    }

    public final void start()
    {
        this.count++;
        if ((this.count == 1) && (this.startTime == 0))
        {
            if(this.listener != null) this.listener.onStart();
            this.handler.removeCallbacks(this.stopTask);
            this.startTime = System.currentTimeMillis();
        }
    }

    public final void stop()
    {
        this.count--;
        if (this.count == 0)
        {
            this.handler.removeCallbacks(this.stopTask);
            // A start within these 2000 ms keeps startTime, and StopTask then sees a nonzero count
            // and does nothing.
            this.handler.postDelayed(this.stopTask, 2000);
        }
    }
}
