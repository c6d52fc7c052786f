/*
 * Handles touches on a RelativeLayout button. A press loads the pressed background image, and a
 * release or cancel restores the normal one. Only a release forwards the click to the task
 * runner's clickListener. Every event is consumed.
 */
package com.elderix.sdk.ad.card;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class TaskRunner$2 implements View.OnTouchListener {
   final TaskRunner taskRunner;

   TaskRunner$2(final TaskRunner taskRunner) {
      this.taskRunner = taskRunner;
   }

   @Override
   public boolean onTouch(final View v, final MotionEvent motionEvent) {
      switch (motionEvent.getAction()) {
         default:
            return true;
         // Action 0 is ACTION_DOWN, 3 is ACTION_CANCEL and 1 is ACTION_UP. The cast requires the
         // touched view to be a RelativeLayout.
         case 0:
            ((RelativeLayout)v).setBackgroundDrawable(this.taskRunner.loader.load("btn_download_at.jpg"));
            return true;
         case 3:
            ((RelativeLayout)v).setBackgroundDrawable(this.taskRunner.loader.load("btn_download_nm.jpg"));
            return true;
         case 1:
            ((RelativeLayout)v).setBackgroundDrawable(this.taskRunner.loader.load("btn_download_nm.jpg"));
            this.taskRunner.clickListener.onClick(v);
            return true;
      }
   }
}
