/*
 * Cross-fades the banner's end-card images as video progress passes each card's presentation time,
 * acting as one of the banner's progress listeners. It reads and writes the banner's currentCard,
 * endCardViews, presentationTimes and animator fields; the two lists share indices because both
 * are built in the same end-card order.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.view.ViewAlphaHelper;
import com.elderix.anim.view.ViewAnimatorBuilder;

final class EndCardSwitcher
  implements ProgressListener
{
  final EndCardVideoBanner banner;

  EndCardSwitcher(EndCardVideoBanner banner)
  {
    this.banner = banner;
  }

  @Override
  public final void onProgress(int progress)
  {
    if ((this.banner.eventTracker == null) || (!this.banner.eventTracker.isPlayingFor(this.banner.uniqueId)))
    {
      return;
    }

    int newCard = this.banner.currentCard;

    // Pick the last card whose presentation time has been reached
    int presentTimeListSize = this.banner.presentationTimes.size();
    for (int i = 0; i < presentTimeListSize; i++)
    {
      if (this.banner.presentationTimes.get(i).intValue() <= progress)
      {
        newCard = i;
      }
    }

    if (newCard != this.banner.currentCard)
    {
      View nextView = this.banner.endCardViews.get(newCard);

      ViewAlphaHelper.setAlpha(nextView, 0.0F);

      nextView.setVisibility(0);

      // With no card shown yet, card 0 is treated as the outgoing card; when it is also the
      // incoming card it only fades in.
      if (this.banner.currentCard == -1)
      {
        this.banner.currentCard = 0;
      }

      View outView = this.banner.endCardViews.get(this.banner.currentCard);

      if (outView != nextView)
      {
        this.banner.inAnimator = ViewAnimatorBuilder.animate(nextView).alpha(1.0F).setDuration(1000L).setListener(new FadeOutListener(this, outView));

        this.banner.outAnimator = ViewAnimatorBuilder.animate(outView).alpha(0.0F).setDuration(1000L);
      }
      else
      {
        this.banner.inAnimator = ViewAnimatorBuilder.animate(nextView).alpha(1.0F).setDuration(1000L);
      }

      this.banner.currentCard = newCard;
    }
  }

  @Override
  public final void onFinish()
  {
  }
}
