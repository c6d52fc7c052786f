/*
 * Delayed step of the show-all expansion. It re-reads the stored period and scrolls to index
 * period − 15, so 40 selects row 25.
 */
package com.torvonix.android.zdcalendar.dialog;

final class SelectPeriodTask implements Runnable {
    SelectPeriodTask(ShowAllClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Integer period = (Integer) listener.owner.calendar.getSetting("menstrual_period");
        listener.listView.setSelection(period - 15);
    }

    final ShowAllClickListener listener;
}
