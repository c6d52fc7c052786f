/*
 * Adapts a DialogFactory.ContextCallback to a dialog button click: whichever button is pressed,
 * the callback receives the context captured at construction, and the button index is ignored.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.content.DialogInterface;

final class ContextClickListener implements DialogInterface.OnClickListener {
    final DialogFactory.ContextCallback callback;
    final Context context;

    ContextClickListener(DialogFactory.ContextCallback callback, Context context) {
        this.callback = callback;
        this.context  = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.onResult(context);
    }
}
