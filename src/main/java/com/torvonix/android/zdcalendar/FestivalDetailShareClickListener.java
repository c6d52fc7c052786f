package com.torvonix.android.zdcalendar;

import android.view.View;

final class FestivalDetailShareClickListener
  implements View.OnClickListener
{
  final FestivalDetailActivity activity;

  FestivalDetailShareClickListener(FestivalDetailActivity activity)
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
