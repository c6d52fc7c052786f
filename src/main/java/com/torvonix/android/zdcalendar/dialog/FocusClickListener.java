package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class FocusClickListener implements View.OnClickListener
{
    final GuidAddBirthdayPage page;

    FocusClickListener(GuidAddBirthdayPage paramGuidAddBirthdayPage)
    {
        page = paramGuidAddBirthdayPage;
    }

    public final void onClick(View paramView)
    {
        // Makes the phone field focusable again and shows the cursor that
        // BirthdayInputClickListener hides.
        page.phoneEdit.setFocusable(true);
        page.phoneEdit.setCursorVisible(true);
    }
}
