/*
 * Closes the dialog held by the given color item listener, which posts this with a delay.
 */
package com.torvonix.android.zdcalendar.dialog;

final class DismissDialogRunnable implements Runnable {
    final ColorItemClickListener listener;

    DismissDialogRunnable(ColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.dialog.dismiss();
    }
}
