package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

final class EventListChangeReceiver extends BroadcastReceiver
{
  final EventListActivity activity;

  EventListChangeReceiver(EventListActivity paramEventListActivity)
  {
    this.activity = paramEventListActivity;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    // Broadcasts without an action are ignored.
    if (str == null)
      return;
    if (str.equals("com.torvonix.android.zdcalendar.action.EVENT_CHANGED"))
    {
      // A change starts a reload only when none is running, so repeated broadcasts don't stack
      // reloads.
      if (!this.activity.isLoading())
      {
        this.activity.toggleLoading(true);
        this.activity.eventListView.reload();
      }
    }
    else if ((str.equals("com.torvonix.android.zdcalendar.action.SYNC_CALDAV")) || (str.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH")) || (str.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START")))
    {
      ZCalendar localZCalendar = this.activity.getCurrentCalendar();
      // Sync and birthday broadcasts reload only while a load is in progress and the current
      // calendar has no bind status message.
      if ((CalendarHelper.getBindStatusMessage((Context)this.activity, localZCalendar) == null) && (this.activity.isLoading()))
        this.activity.eventListView.reload();
    }
    else if (str.equals("com.torvonix.android.zdcalendar.action.LOADING_FINISHED"))
    {
      // This only hides the indicator and does not reload.
      this.activity.toggleLoading(false);
    }
  }
}
