/*
 * Hides the outgoing end card (GONE, 8) when the incoming card's fade-in ends, so only the new
 * card stays visible after a cross-fade; start, cancel and repeat events are ignored.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.animation.Animator;

final class FadeOutListener
  implements Animator.AnimatorListener
{
  final EndCardSwitcher switcher;
  private final View view;

  FadeOutListener(EndCardSwitcher switcher, View view)
  {
    this.switcher = switcher;

    this.view = view;
  }

  @Override
  public final void onAnimationStart(Animator animation)
  {
  }

  @Override
  public final void onAnimationEnd(Animator animation)
  {
    this.view.setVisibility(8);
  }

  @Override
  public final void onAnimationCancel(Animator animation)
  {
  }

  @Override
  public final void onAnimationRepeat(Animator animation)
  {
  }
}
