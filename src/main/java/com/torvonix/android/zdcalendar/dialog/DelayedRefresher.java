package com.torvonix.android.zdcalendar.dialog;

/**
 * Hides the fragment's cover layout, and is reached through the click listener that posted it.
 */
final class DelayedRefresher implements Runnable {

    final CalendarItemClickListener clickListener;

    DelayedRefresher(CalendarItemClickListener frag) {
        clickListener = frag;
    }

    @Override
    public void run() {
        clickListener.fragment.coverLayout.hide();
    }
}
