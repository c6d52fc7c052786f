package com.torvonix.android.zdcalendar;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.view.RoundedBitmapDrawable;

/**
 * Builds the header background from its laid-out width and height, which are only known after
 * layout.
 */
final class HolidayHeaderLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final HolidayRemindDetailActivity activity;
  final View headerView;

  HolidayHeaderLayoutListener(HolidayRemindDetailActivity paramHolidayRemindDetailActivity, View paramView)
  {
    this.activity = paramHolidayRemindDetailActivity;
    this.headerView = paramView;
  }

  @Override
  public final void onGlobalLayout()
  {
    // Runs on every global layout pass. Each pass decodes, crops and sets a new rounded
    // background.
    int i = this.headerView.getWidth();
    int j = this.headerView.getHeight();
    Bitmap localBitmap2 = DrawUtils.decodeResourceScaled(this.activity.getResources(), this.activity.headerImageRes, i, j);
    // Decoding scales toward the header size, and cropping trims the result to exactly width by
    // height.
    Bitmap localBitmap3 = HolidayRemindDetailActivity.scaleAndCropBitmap(localBitmap2, this.headerView.getWidth(), this.headerView.getHeight());
    int k = this.activity.getResources().getDimensionPixelSize(R.dimen.holiday_header_bg_radios);
    RoundedBitmapDrawable localRoundedBitmapDrawable = new RoundedBitmapDrawable(localBitmap3, k);
    this.headerView.setBackgroundDrawable(localRoundedBitmapDrawable);
  }
}
