/*
 * Reacts to app broadcasts by reloading the activity's event list and driving its loading
 * indicator, with the activity's loading flag keeping reloads from stacking.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

final class EventListChangeReceiver extends BroadcastReceiver
{
  final EventListActivity activity;

  EventListChangeReceiver(EventListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Intents without an action are ignored.
    if (action == null)
      return;
    if (action.equals("com.torvonix.android.zdcalendar.action.EVENT_CHANGED"))
    {
      // A change that arrives while a load is running is dropped; LOADING_FINISHED later clears
      // the flag.
      if (!this.activity.isLoading())
      {
        this.activity.toggleLoading(true);
        this.activity.eventListView.reload();
      }
    }
    else if ((action.equals("com.torvonix.android.zdcalendar.action.SYNC_CALDAV")) || (action.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH")) || (action.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START")))
    {
      ZCalendar calendar = this.activity.getCurrentCalendar();
      // Reloads only while a load is in progress and the current calendar has no bind status
      // message.
      if ((CalendarHelper.getBindStatusMessage(this.activity, calendar) == null) && (this.activity.isLoading()))
        this.activity.eventListView.reload();
    }
    else if (action.equals("com.torvonix.android.zdcalendar.action.LOADING_FINISHED"))
    {
      this.activity.toggleLoading(false);
    }
  }
}
