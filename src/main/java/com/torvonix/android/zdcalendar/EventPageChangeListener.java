/*
 * Keeps the birthday list's current header page in step with the pager by passing each selected
 * page index to setPagerIndex. The scroll callbacks do nothing.
 */
package com.torvonix.android.zdcalendar;

import android.support.v4.view.ViewPager;

final class EventPageChangeListener implements ViewPager.OnPageChangeListener {

    final BirthdayEventListActivity activity;

    EventPageChangeListener(BirthdayEventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        activity.setPagerIndex(position);
    }
}
