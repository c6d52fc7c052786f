/*
 * Keeps the cover guide's page dots in step with the pager and reports each page the user swipes
 * away from. lastPage starts at 0 to match the first page. For example, swiping from page 0 to 1
 * reports page 0 and then highlights dot 1, while reselecting the same page reports nothing.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.support.v4.view.ViewPager;

import com.torvonix.android.zdcalendar.analytics.StatsReporter;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    private int lastPage;
    final GuideController controller;

    GuidePageChangeListener(GuideController controller) {
        this.controller = controller;
        lastPage = 0;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position != lastPage) {
            StatsReporter.reportCoverGuideStep(lastPage, "滑屏");
            lastPage = position;
        }
        controller.selectPoint(position);
    }
}
