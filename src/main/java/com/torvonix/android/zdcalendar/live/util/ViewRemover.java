/*
 * A Runnable that removes the holder's view from the holder's parent, reading both fields when it
 * runs.
 */
package com.torvonix.android.zdcalendar.live.util;

final class ViewRemover implements Runnable {
    final ViewRemovalListener holder;

    ViewRemover(ViewRemovalListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.parent.removeView(holder.view);
    }
}
