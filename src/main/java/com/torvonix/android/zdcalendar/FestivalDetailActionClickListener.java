package com.torvonix.android.zdcalendar;

import android.view.View;

final class FestivalDetailActionClickListener
  implements View.OnClickListener
{
  final FestivalDetailActivity activity;

  FestivalDetailActionClickListener(FestivalDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Every click, whatever the view, calls finishToHome on the activity.
    this.activity.finishToHome();
  }
}
