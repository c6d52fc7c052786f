/*
 * Runnable posted by MenstrualPeriodItemClickListener that, when it runs, dismisses the owning
 * fragment's period dialog through the listener's owner reference.
 */
package com.torvonix.android.zdcalendar.dialog;

final class DismissPeriodDialogTask implements Runnable {
    DismissPeriodDialogTask(MenstrualPeriodItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.owner.periodDialog.dismiss();
    }

    final MenstrualPeriodItemClickListener listener;
}
