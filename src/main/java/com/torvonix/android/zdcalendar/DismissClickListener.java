/*
 * Dismisses the dialog whichever button was pressed, because whichButton is ignored; it is built
 * with an AboutActivity reference.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    DismissClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int whichButton) {
        dialog.dismiss();
    }
}
