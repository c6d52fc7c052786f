package com.torvonix.android.zdcalendar.dialog;

import android.view.KeyEvent;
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
        // Returns false for IME actions 6 (done) and 5 (next) so their default handling runs.
        // Every other action is reported as consumed.
        return (actionId != 6) && (actionId != 5);
    }
}
