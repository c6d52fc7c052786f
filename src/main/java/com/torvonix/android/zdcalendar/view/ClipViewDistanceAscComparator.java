/*
 * Orders Point objects by squared distance from a fixed center, nearest first; squared distances
 * keep the same order as true distances without taking a square root.
 */
package com.torvonix.android.zdcalendar.view;

import android.graphics.Point;

import java.util.Comparator;

final class ClipViewDistanceAscComparator implements Comparator {

    final ClipView clipView;
    final Point center;

    ClipViewDistanceAscComparator(ClipView clipView, Point center) {
        this.clipView = clipView;
        this.center = center;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Point p1 = (Point) lhs;
        Point p2 = (Point) rhs;
        double r1 = Math.pow(p1.x - center.x, 2) + Math.pow(p1.y - center.y, 2);
        double r2 = Math.pow(p2.x - center.x, 2) + Math.pow(p2.y - center.y, 2);
        // With center (0,0), point (3,4) scores 25 and (1,1) scores 2, so (1,1) sorts first; equal
        // scores return 0.
        return r1 < r2 ? -1 : (r1 == r2 ? 0 : 1);
    }
}
