package com.torvonix.android.zdcalendar.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

final class BirthdayEditorActionListener implements TextView.OnEditorActionListener
{
    final GuidAddBirthdayPage page;

    BirthdayEditorActionListener(GuidAddBirthdayPage paramGuidAddBirthdayPage)
    {
        page = paramGuidAddBirthdayPage;
    }

    public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
    {
        // Returns false for IME actions 6 (done) and 5 (next) so their default handling runs.
        // Every other action is reported as consumed.
        return (paramInt != 6) && (paramInt != 5);
    }
}
