/*
 * Sends the festival detail screen back home on any click, without checking which view was
 * clicked.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class FestivalDetailBackClickListener
  implements View.OnClickListener
{
  final FestivalDetailActivity activity;

  FestivalDetailBackClickListener(FestivalDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finishToHome();
  }
}
