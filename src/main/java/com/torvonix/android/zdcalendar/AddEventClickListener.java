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
    // Clicks are ignored unless the menu is shown. Any handled click, whatever its id, hides the
    // menu at the end.
    if (!this.activity.menuShown)
      return;
    switch (paramView.getId())
    {
    case R.id.add_event:
    {
      SimpleDate localSimpleDate = SimpleDate.today();
      if (localSimpleDate != null)
        EventListActivity.addEvent(this.activity, localSimpleDate.toDate());
      break;
    }
    default:
      break;
    }
    EventListActivity.hideMenu(this.activity);
  }
}
