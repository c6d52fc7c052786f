/*
 * A click on the attached view calls the page's addBirthday, with no other work done here.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class BirthdayPageClickListener implements View.OnClickListener
{
    final GuidAddBirthdayPage page;

    BirthdayPageClickListener(GuidAddBirthdayPage page)
    {
        this.page = page;
    }

    public final void onClick(View view)
    {
        page.addBirthday();
    }
}
