/*
 * Shows or hides the festival detail top bar each time the image is clicked, through the
 * activity's toggle.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class FestivalDetailImageClickListener
  implements View.OnClickListener
{
  final FestivalDetailActivity activity;

  FestivalDetailImageClickListener(FestivalDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.toggleTopBar();
  }
}
