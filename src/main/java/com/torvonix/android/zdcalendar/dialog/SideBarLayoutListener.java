/*
 * One-shot layout listener. After the next global layout it unregisters itself, then updates the
 * guide badge for the stored type if the sidebar's activity exists and is not finishing.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.ViewTreeObserver;

final class SideBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final SideBarFragment owner;
   final View view;
   final int type;

   SideBarLayoutListener(SideBarFragment fragment, View view, int type) {
      this.owner = fragment;
      this.view = view;
      this.type = type;
   }

   @Override
   public final void onGlobalLayout() {
      ViewTreeObserver observer = this.view.getViewTreeObserver();
      if(observer.isAlive()) {
         // Unregistering first keeps later layout passes from repeating the badge update.
         observer.removeGlobalOnLayoutListener(this);
      }

      if(this.owner.getActivity() != null && !this.owner.getActivity().isFinishing()) {
         GuideController.updateBadge(this.owner.getActivity(), this.type);
      }

   }
}
