/*
 * Date-change listener that redraws the owning sidebar's calendar grid whenever the date changes,
 * leaving the user card untouched.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.TimeChangeManager;

final class SideBarTimeChangeListener implements TimeChangeManager.DateChangeListener {
   final SideBarFragment owner;

   SideBarTimeChangeListener(SideBarFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onDateChanged() {
      this.owner.refreshCalendarGrid();
   }
}
