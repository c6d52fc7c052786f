package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

/**
 * Negative button of the unbind dialog. It only cancels the dialog and leaves bindings unchanged.
 */
final class UnbindCancelListener
        implements DialogInterface.OnClickListener
{
    final GoogleAccountFragment fragment;

    UnbindCancelListener(GoogleAccountFragment paramGoogleAccountFragment)
    {
        fragment = paramGoogleAccountFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        paramDialogInterface.cancel();
    }
}
