/*
 * When the animation ends, tells the page listener, if one is set, that page 0 is selected; the
 * start and repeat callbacks do nothing.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.animation.Animation;

final class BirthdayPageAnimationListener implements Animation.AnimationListener
{
    final GuidAddBirthdayPage page;

    BirthdayPageAnimationListener(GuidAddBirthdayPage page)
    {
        this.page = page;
    }

    public final void onAnimationEnd(Animation animation)
    {
        if (page.listener != null)
            page.listener.onPageSelected(0);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
