/*
 * Lays out child viewlets as side-by-side columns whose edges come from the owner's columnBounds
 * array.
 */
package com.torvonix.android.calendartable.v2;

import com.torvonix.android.calendartable.viewlet.Viewlet;
import com.torvonix.android.calendartable.viewlet.ViewletGroup;

final class ColumnLayoutViewlet extends ViewletGroup {

    final WeekView2 owner;

    ColumnLayoutViewlet(WeekView2 owner2) {
        owner = owner2;
    }

    @Override
    public final void layoutChildren(int left, int top, int right, int bottom) {
        if(owner.columnBounds != null) {
            int height = bottom - top;
            // N+1 edges make N columns: edges {0, 100, 250} give child 0 the span 0 to 100 and
            // child 1 the span 100 to 250, and layout stops at the first missing child.
            int columnCount = owner.columnBounds.length - 1;
            for(int i = 0; i < columnCount; i++) {
                Viewlet child = getChild(i);
                if(child == null) {
                    break;
                }
                // Top is 0 rather than top because a child's bounds are in this group's own
                // coordinates, which dispatchDraw applies by translating the canvas.
                child.layout(owner.columnBounds[i], 0, owner.columnBounds[i + 1], height);
            }
        }
    }
}
