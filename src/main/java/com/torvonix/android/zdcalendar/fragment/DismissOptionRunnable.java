/*
 * Closes the before/after dialog, reaching the fragment through the item and click listeners; it
 * is posted 300 ms after a choice.
 */
package com.torvonix.android.zdcalendar.fragment;

final class DismissOptionRunnable implements Runnable {

    final BeforeAfterItemClickListener parent;
    DismissOptionRunnable(BeforeAfterItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.fragment.optionDialog.dismiss();
    }
}
