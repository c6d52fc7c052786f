/*
 * Handles share results on the holiday reminder screen by showing a notice and recording follow
 * and analytics events per action code.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.dialog.ShareDialogFragment;

import java.util.Map;

final class HolidayRemindShareListener
  implements ShareListener
{
  final HolidayRemindDetailActivity activity;

  HolidayRemindShareListener(HolidayRemindDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel()
  {
  }

  @Override
  public final void onComplete(ShareManager manager, int action, Map<String, Object> extras)
  {
    // Codes 1 and 2 get a notice made of the platform name, the action name and a success word;
    // code 3 gets none.
    if ((action == 1) || (action == 2))
      this.activity.showNotice(this.activity.getPlatformDisplayName(manager) + this.activity.getActionName(action) + this.activity.getString(R.string.success));
    if (action == 1)
    {
      ShareDialogFragment.recordFollowSinaWeibo(this.activity, manager, action);
      // After code 1 the share goes on to the same platform, and the event is logged with the
      // platform name.
      this.activity.shareTo(manager);
      EventLogger.logKeyValue("\u5206\u4eab\u60c5\u51b5", "\u6388\u6743\u6210\u529f", HolidayRemindDetailActivity.getPlatformName(manager.getName()));
    }
    else if (action == 2)
    {
      ShareDialogFragment.recordFollowSinaWeibo(this.activity, manager, action);
      EventLogger.logKeyValue("\u5206\u4eab\u6210\u529f", "\u8865\u73ed\u653e\u5047", HolidayRemindDetailActivity.getPlatformName(manager.getName()));
    }
    else if (action == 3)
    {
      // Code 3 only records the follow trigger; other codes do nothing.
      ShareDialogFragment.recordFollowTrigger(this.activity);
    }
  }

  @Override
  public final void onError(ShareManager manager, int action, Throwable error)
  {
    // Errors give a failure notice for codes 1 and 2 and are otherwise silent.
    if ((action == 1) || (action == 2))
      this.activity.showNotice(this.activity.getPlatformDisplayName(manager) + this.activity.getActionName(action) + this.activity.getString(R.string.failed));
  }
}
