package com.torvonix.android.zdcalendar;

import android.view.View;

final class FestivalDetailRefreshClickListener
  implements View.OnClickListener
{
  final FestivalDetailActivity activity;

  FestivalDetailRefreshClickListener(FestivalDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Every click shares the festival shown. The clicked view is not checked.
    this.activity.shareFestival();
  }
}
