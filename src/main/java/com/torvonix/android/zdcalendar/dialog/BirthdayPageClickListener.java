package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class BirthdayPageClickListener implements View.OnClickListener
{
    final GuidAddBirthdayPage page;

    BirthdayPageClickListener(GuidAddBirthdayPage paramGuidAddBirthdayPage)
    {
        page = paramGuidAddBirthdayPage;
    }

    public final void onClick(View paramView)
    {
        // A tap anywhere on the page closes the popup.
        page.addBirthday();
    }
}
