package com.torvonix.android.zdcalendar;

import android.content.Context;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.dialog.ShareDialogFragment;

import java.util.Map;

final class HolidayRemindShareListener
  implements ShareListener
{
  final HolidayRemindDetailActivity activity;

  HolidayRemindShareListener(HolidayRemindDetailActivity paramHolidayRemindDetailActivity)
  {
    this.activity = paramHolidayRemindDetailActivity;
  }

  @Override
  public final void onCancel()
  {
  }

  @Override
  public final void onComplete(ShareManager paramShareManager, int paramInt, Map<String, Object> paramMap)
  {
    // Codes 1 and 2 show the target name, action text and success string. Code 3 shows no message.
    if ((paramInt == 1) || (paramInt == 2))
      this.activity.showProgress(this.activity.getPlatformDisplayName(paramShareManager) + this.activity.getActionName(paramInt) + this.activity.getString(R.string.success));
    HolidayRemindDetailActivity localHolidayRemindDetailActivity = this.activity;
    // Code 1 records the result and then shares again through the same manager. Code 2 only
    // records and logs. Code 3 calls handleShareFinished.
    if (paramInt == 1)
    {
      ShareDialogFragment.recordFollowSinaWeibo(localHolidayRemindDetailActivity, paramShareManager, paramInt);
      this.activity.shareTo(paramShareManager);
      EventLogger.logKeyValue("\u5206\u4eab\u60c5\u51b5", "\u6388\u6743\u6210\u529f", HolidayRemindDetailActivity.getPlatformName(paramShareManager.getName()));
    }
    else if (paramInt == 2)
    {
      ShareDialogFragment.recordFollowSinaWeibo(this.activity, paramShareManager, paramInt);
      EventLogger.logKeyValue("\u5206\u4eab\u6210\u529f", "\u8865\u73ed\u653e\u5047", HolidayRemindDetailActivity.getPlatformName(paramShareManager.getName()));
    }
    else if (paramInt == 3)
    {
      ShareDialogFragment.recordFollowTrigger((Context)localHolidayRemindDetailActivity);
    }
  }

  @Override
  public final void onError(ShareManager paramShareManager, int paramInt, Throwable paramThrowable)
  {
    // Errors show a message only for codes 1 and 2, as in onComplete. Other codes show nothing.
    if ((paramInt == 1) || (paramInt == 2))
      this.activity.showProgress(this.activity.getPlatformDisplayName(paramShareManager) + this.activity.getActionName(paramInt) + this.activity.getString(R.string.failed));
  }
}
