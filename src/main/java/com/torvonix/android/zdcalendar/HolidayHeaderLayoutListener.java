/*
 * Draws the holiday header's background once its size is known: the header image is decoded at the
 * header's size, cropped to fit it and wrapped with rounded corners.
 */
package com.torvonix.android.zdcalendar;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.view.RoundedBitmapDrawable;

final class HolidayHeaderLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final HolidayRemindDetailActivity activity;
  final View headerView;

  HolidayHeaderLayoutListener(HolidayRemindDetailActivity activity, View headerView)
  {
    this.activity = activity;
    this.headerView = headerView;
  }

  @Override
  public final void onGlobalLayout()
  {
    // Runs after layout, when width and height are set; nothing here removes the listener, so each
    // call decodes the bitmap again.
    int width = this.headerView.getWidth();
    int height = this.headerView.getHeight();
    Bitmap scaled = DrawUtils.decodeResourceScaled(this.activity.getResources(), this.activity.headerImageRes, width, height);
    Bitmap cropped = HolidayRemindDetailActivity.scaleAndCropBitmap(scaled, this.headerView.getWidth(), this.headerView.getHeight());
    int radius = this.activity.getResources().getDimensionPixelSize(R.dimen.holiday_header_bg_radios);
    this.headerView.setBackgroundDrawable(new RoundedBitmapDrawable(cropped, radius));
  }
}
