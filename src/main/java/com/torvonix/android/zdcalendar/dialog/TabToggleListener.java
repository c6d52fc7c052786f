/*
 * Click handler that flips the auspicious option dialog between its two modes and restyles the
 * first two children of toggleLayout to match.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

final class TabToggleListener implements View.OnClickListener {
   final AuspiciousOptionDialog owner;

   TabToggleListener(AuspiciousOptionDialog dialog) {
      this.owner = dialog;
   }

   @Override
   public final void onClick(View v) {
      // The flag flips before styling, so the colors shown always follow the new mode: when
      // yesMode is true the left tab is on and the right off, and otherwise the reverse.
      this.owner.yesMode = !this.owner.yesMode;
      // Both children are cast to TextView, so toggleLayout must hold the left tab first and the
      // right tab second.
      TextView btn1 = (TextView)this.owner.toggleLayout.getChildAt(0);
      TextView btn2 = (TextView)this.owner.toggleLayout.getChildAt(1);
      if(this.owner.yesMode) {
         btn1.setBackgroundResource(R.drawable.tab_left_on);
         btn1.setTextColor(this.owner.context.getResources().getColor(R.color.tab_on));
         btn2.setBackgroundResource(R.drawable.tab_right_off);
         btn2.setTextColor(this.owner.context.getResources().getColor(R.color.tab_off));
      } else {
         btn1.setBackgroundResource(R.drawable.tab_left_off);
         btn1.setTextColor(this.owner.context.getResources().getColor(R.color.tab_off));
         btn2.setBackgroundResource(R.drawable.tab_right_on);
         btn2.setTextColor(this.owner.context.getResources().getColor(R.color.tab_on));
      }
   }
}
