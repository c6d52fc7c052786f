/*
 * Closes the fragment's direction dialog when run; DirectionItemClickListener posts it with a
 * delay after a pick.
 */
package com.torvonix.android.zdcalendar.fragment;

final class DirectionDismissTask implements Runnable {
    final DirectionItemClickListener parent;

    DirectionDismissTask(DirectionItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.parentListener.fragment.directionDialog.dismiss();
    }
}
