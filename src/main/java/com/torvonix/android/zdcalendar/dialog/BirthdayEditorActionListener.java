package com.torvonix.android.zdcalendar.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class BirthdayEditorActionListener implements TextView.OnEditorActionListener
{
    final GuidAddBirthdayPage page;

    BirthdayEditorActionListener(GuidAddBirthdayPage page)
    {
        this.page = page;
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // Returns false for the IME actions done and next so their default handling runs.
        // Every other action is reported as consumed.
        return (actionId != EditorInfo.IME_ACTION_DONE) && (actionId != EditorInfo.IME_ACTION_NEXT);
    }
}
