/*
 * Hides the page's scan view with GONE once the animation it listens to ends, so the view no
 * longer takes layout space; start and repeat need no action.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.animation.Animation;

final class ShareFadeOutListener
        implements Animation.AnimationListener
{
    final GuidShareBirthdayPage page;

    ShareFadeOutListener(GuidShareBirthdayPage page)
    {
        this.page = page;
    }

    public final void onAnimationEnd(Animation animation)
    {
        page.scanView.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
