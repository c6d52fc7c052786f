/*
 * Tapping makes the page's phone field focusable and shows its cursor again, undoing the cursor
 * hiding done when the birthday field is tapped.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class FocusClickListener implements View.OnClickListener
{
    final GuidAddBirthdayPage page;

    FocusClickListener(GuidAddBirthdayPage page)
    {
        this.page = page;
    }

    public final void onClick(View view)
    {
        page.phoneEdit.setFocusable(true);
        page.phoneEdit.setCursorVisible(true);
    }
}
