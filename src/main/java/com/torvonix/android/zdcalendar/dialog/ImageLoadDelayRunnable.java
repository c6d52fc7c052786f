/*
 * Starts the shake detector of the page reached through its ImageLoadCallback owner.
 */
package com.torvonix.android.zdcalendar.dialog;

final class ImageLoadDelayRunnable
        implements Runnable
{
    final ImageLoadCallback owner;

    ImageLoadDelayRunnable(ImageLoadCallback callback)
    {
        owner = callback;
    }

    public final void run()
    {
        owner.page.shakeDetector.start();
    }
}
