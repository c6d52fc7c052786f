/*
 * Adapts a DialogFactory.ContextCallback to dialog dismissal, so the callback fires with the
 * captured context however the dialog closes, including by cancel or by a button click.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.content.DialogInterface;

final class ContextDismissListener implements DialogInterface.OnDismissListener {
    final DialogFactory.ContextCallback callback;
    final Context context;

    ContextDismissListener(DialogFactory.ContextCallback callback, Context context) {
        this.callback = callback;
        this.context  = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        callback.onResult(context);
    }
}
