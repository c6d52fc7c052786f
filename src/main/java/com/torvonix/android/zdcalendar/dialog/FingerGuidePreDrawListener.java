/*
 * A one-shot pre-draw hook that sizes the swipe-up finger guide from the real layout. It stretches
 * the guide's head spacer to the calendar pager's top and its middle spacer to the note area's top
 * plus 15, then stores the swipe end position in the controller. Pre-draw runs after layout, so
 * the getTop values it reads are final.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torvonix.android.zdcalendar.R;

final class FingerGuidePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final GuideController controller;
    final View view;

    FingerGuidePreDrawListener(GuideController guideController, View parentView) {
        this.controller = guideController;
        view = parentView;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering first makes this run only once. The isAlive check is needed because
        // calling remove on a dead observer throws IllegalStateException.
        final ViewTreeObserver treeObserver = view.getViewTreeObserver();
        if (treeObserver.isAlive()) {
            treeObserver.removeOnPreDrawListener(this);
        }
        final View pagerView = controller.window.findViewById(R.id.pager);
        final View noteArea = controller.window.findViewById(R.id.note_area);

        final View upFingerHead = controller.window.findViewById(R.id.finger_guide_up_head);
        ViewGroup.LayoutParams headParams = upFingerHead.getLayoutParams();
        //设置头部view的高度为的日历的top
        int headSpaceHeight = pagerView.getTop();
        headParams.height = headSpaceHeight;
        upFingerHead.setLayoutParams(headParams);

        final View upFingerMiddle = controller.window.findViewById(R.id.finger_guide_up_middle);
        ViewGroup.LayoutParams middleParams = upFingerMiddle.getLayoutParams();
        //设置中部view的高度为的note_area的top位置
        int middleSpaceHeight = noteArea.getTop();
        middleSpaceHeight += 15;
        middleParams.height = middleSpaceHeight;
        upFingerMiddle.setLayoutParams(middleParams);

        //手指引导结束的位置
        controller.swipeThreshold = headSpaceHeight + noteArea.getTop();
        // Returning true lets the current frame draw.
        return true;
    }
}
