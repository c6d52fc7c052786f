/*
 * Closes the fragment's options dialog when run; ConversionOptionClickListener posts it 300 ms
 * after a pick.
 */
package com.torvonix.android.zdcalendar.fragment;

final class DismissOptionsRunnable implements Runnable {
    final ConversionOptionClickListener owner;

    DismissOptionsRunnable(ConversionOptionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.fragment.optionsDialog.dismiss();
    }
}
