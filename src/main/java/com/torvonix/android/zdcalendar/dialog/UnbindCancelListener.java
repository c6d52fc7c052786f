/*
 * The negative button of the unbind dialog only cancels the dialog and leaves the calendar's
 * bindings unchanged.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class UnbindCancelListener
        implements DialogInterface.OnClickListener
{
    final GoogleAccountFragment fragment;

    UnbindCancelListener(GoogleAccountFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
