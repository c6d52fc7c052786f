package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.calendartable.util.SimpleDate;

final class AddEventClickListener
  implements View.OnClickListener
{
  final EventListActivity activity;

  AddEventClickListener(EventListActivity paramEventListActivity)
  {
    this.activity = paramEventListActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Clicks are ignored until the next onResume once one was handled: any handled click, whatever
    // its id, clears the flag at the end.
    if (!this.activity.refreshEnabled)
      return;
    switch (paramView.getId())
    {
    case R.id.add_event:
    {
      SimpleDate localSimpleDate = SimpleDate.today();
      if (localSimpleDate != null)
        this.activity.addEvent(localSimpleDate.toDate());
      break;
    }
    default:
      break;
    }
    this.activity.disableRefresh();
  }
}
