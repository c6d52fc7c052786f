/*
 * Tapping moves the share page on to its next star by calling showNextStar.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class ShareRetryClickListener implements View.OnClickListener
{
    final GuidShareBirthdayPage page;

    ShareRetryClickListener(GuidShareBirthdayPage page)
    {
        this.page = page;
    }

    public final void onClick(View view)
    {
        page.showNextStar();
    }
}
