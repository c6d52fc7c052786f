package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class ShareRetryClickListener implements View.OnClickListener
{
    final GuidShareBirthdayPage page;

    ShareRetryClickListener(GuidShareBirthdayPage paramGuidShareBirthdayPage)
    {
        page = paramGuidShareBirthdayPage;
    }

    public final void onClick(View paramView)
    {
        // Retry moves on to the next star instead of repeating the current one.
        page.showNextStar();
    }
}
