/*
 * Connects PageWidget2 page-turn callbacks to CalendarFragment. In the flags, bit value 1 means a
 * jump to owner.currentPage rather than a step to a neighbouring page, and bit value 2 turns the
 * sound off. During a turn, onPageTurning picks the two bitmaps and a sound. After the turn,
 * onPageTurned moves the pager, copies its date into selectedDate and refreshes.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.util.Log;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.pagewidget.PageWidget2;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class PageAnimationListener implements PageWidget2.OnPageAnimationListener {
    PageAnimationListener(CalendarFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onAnimationEnd() {
        Log.d("AlmanacApp", "onAnimationEnd");
        // Does anything only when the fragment asked for a refresh after the animation; it then
        // shows the shake toast, refreshes and calls GlobalPrefs.hideAlmanacShakeToast.
        if(owner.refreshOnAnimationEnd) {
            ViewUtils.showShakeToast(owner.getActivity());
            owner.refreshAfterPageTurn();
            GlobalPrefs.hideAlmanacShakeToast(owner.getActivity());
        }
    }

    @Override
    public final void onPageTurned(int direction, int flags) {
        boolean pageIndexChanged = (flags & 1) > 0;
        // In both branches the pager moves first and selectedDate is read back from it afterwards,
        // so the selection always matches the page the pager now shows.
        if(pageIndexChanged){
            owner.pager.setDate(owner.currentPage);
            owner.selectedDate = owner.pager.getCurrentDate();
            owner.refreshCalendar();
        } else {
            owner.pager.turnPage(direction);
            owner.selectedDate = owner.pager.getCurrentDate();
            owner.refreshCalendar();
        }
    }

    @Override
    public final void onPageTurning(int directionCode, int direction) {
        // Here the parameter named direction carries the flags. For example, flags 1 gives a jump
        // with sound s3, flags 3 gives a jump with no sound, and flags 0 with directionCode 1
        // gives a step with sound s1.
        final boolean pageIndexChanged = (direction & 1) > 0;
        final boolean onlyTargetDatePageChanged = (direction & 2) == 0;
        final int resId;

        if(pageIndexChanged) {
            owner.pageRange = owner.pager.renderDate(owner.currentPage);
            resId = R.raw.s3;
            if(directionCode == 1){
                // directionCode 1 passes the pair in stored order, and any other code swaps the
                // pair, so the page shown first depends on the turn direction.
                owner.calendarView.setBitmaps(owner.pageRange[0], owner.pageRange[1]);
            } else {
                owner.calendarView.setBitmaps(owner.pageRange[1], owner.pageRange[0]);
            }
        } else {
            owner.pageRange = owner.pager.getPage(directionCode);
            if(directionCode == 1){
                owner.calendarView.setBitmaps(owner.pageRange[0], owner.pageRange[1]);
                resId = R.raw.s1;
            } else {
                owner.calendarView.setBitmaps(owner.pageRange[1], owner.pageRange[0]);
                resId = R.raw.s2;
            }
        }

        if(onlyTargetDatePageChanged){
            owner.soundPlayer.playSoundById(resId);
        }
    }

    final CalendarFragment owner;
}
