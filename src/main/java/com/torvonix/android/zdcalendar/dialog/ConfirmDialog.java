package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

/**
 * A titled confirmation with a message and up to four buttons: confirm, cancel, delete this one
 * and delete all. Each part is hidden until shown. Confirm and the two delete buttons report
 * onConfirm, cancel reports onCancel; the callback dismisses the dialog.
 */
public final class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private Callback callback;
    private CharSequence title;
    private CharSequence message;
    private final boolean[] shown = new boolean[5];
    private static final int[] PART_IDS = { R.id.confirm_message, R.id.confirm_ok, R.id.confirm_cancel,
            R.id.confirm_delete_one, R.id.confirm_delete_all };

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);
        ((TextView) findViewById(R.id.confirm_title)).setText(title);
        ((TextView) findViewById(R.id.confirm_message)).setText(message);
        for (int i = 0; i < PART_IDS.length; i++) {
            View part = findViewById(PART_IDS[i]);
            part.setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            if (i > 0) {
                part.setOnClickListener(this);
            }
        }
    }

    public void setOnConfirmListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        shown[0] = true;
    }

    public void hideMessage() {
        shown[0] = false;
    }

    public void showConfirmButton() {
        shown[1] = true;
    }

    public void hideConfirmButton() {
        shown[1] = false;
    }

    public void showCancelButton() {
        shown[2] = true;
    }

    public void showDeleteOneButton() {
        shown[3] = true;
    }

    public void showDeleteAllButton() {
        shown[4] = true;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            dismiss();
        } else if (v.getId() == R.id.confirm_cancel) {
            callback.onCancel();
        } else {
            callback.onConfirm();
        }
    }
}
