/*
 * Runnable posted by MenstrualDaysItemClickListener that, when it runs, dismisses the owning
 * fragment's days dialog through the listener's owner reference.
 */
package com.torvonix.android.zdcalendar.dialog;

final class DismissDaysDialogTask implements Runnable {
    DismissDaysDialogTask(MenstrualDaysItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.owner.daysDialog.dismiss();
    }

    final MenstrualDaysItemClickListener listener;
}
