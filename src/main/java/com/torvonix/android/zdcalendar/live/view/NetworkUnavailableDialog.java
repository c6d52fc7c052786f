/*
 * Builds one AlertDialog for a missing network connection. One shared click listener serves all
 * three buttons, and a separate cancel listener is attached; both are given the caller's callback.
 * show defers display through a handler message, while dismiss acts at once.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.torvonix.android.zdcalendar.R;

public final class NetworkUnavailableDialog {
    /**
     * Bound to the looper of the thread that constructs this object, which is where show later
     * displays the dialog.
     */
    private Handler handler = new DialogMessageHandler(this);
    Dialog dialog;

    public NetworkUnavailableDialog(Context context, NetworkDialogListener networkListener) {
        DialogInterface.OnClickListener listener = new NetworkDialogClickListener(this, context, networkListener);
        dialog = new AlertDialog.Builder(context).setTitle(R.string.dialog_title_text)
                .setMessage(R.string.update_network_not_available).setNeutralButton(R.string.update_set_network, listener)
                .setNegativeButton(R.string.btn_cancel, listener).setPositiveButton(R.string.btn_retry, listener)
                .setOnCancelListener(new NetworkDialogCancelListener(this, networkListener)).create();
    }

    public final void show() {
        handler.sendEmptyMessage(0);
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    public interface NetworkDialogListener {
        public void onRetry();

        public void onCancel();
    }
}
