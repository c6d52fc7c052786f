package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.calendartable.util.SimpleDate;

final class AddEventClickListener
  implements View.OnClickListener
{
  final EventListActivity activity;

  AddEventClickListener(EventListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Clicks are ignored until the next onResume once one was handled: any handled click, whatever
    // its id, clears the flag at the end.
    if (!this.activity.refreshEnabled)
      return;
    switch (view.getId())
    {
    case R.id.add_event:
    {
      SimpleDate today = SimpleDate.today();
      if (today != null)
        this.activity.addEvent(today.toDate());
      break;
    }
    default:
      break;
    }
    this.activity.disableRefresh();
  }
}
