/*
 * Base node of a viewlet tree: it holds its bounds in its parent's coordinates, a visibility flag
 * and a parent link, and draws through dispatchDraw, which a group overrides to recurse into its
 * children.
 */
package com.torvonix.android.calendartable.viewlet;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public abstract class Viewlet {

    ViewletGroup parent;
    final Rect bounds;
    final Rect tempBounds;
    int visibility;

    public Viewlet() {
        visibility = View.VISIBLE;
        bounds = new Rect();
        tempBounds = new Rect();
    }

    public abstract void draw(Canvas canvas);

    /**
     * Example: bounds (10, 20, 110, 70) are copied out as (0, 0, 100, 50).
     */
    public final void copyLocalBounds(Rect bounds) {
        bounds.set(0, 0, this.bounds.width(), this.bounds.height());
    }

    public final void setVisible(boolean visible) {
        int mask = View.GONE | View.INVISIBLE;
        // Clears both hiding bits, then sets INVISIBLE when hiding: from GONE (8),
        // setVisible(false) gives 4 and setVisible(true) gives 0.
        visibility = visibility & (~mask) | (visible ? View.VISIBLE : View.INVISIBLE & mask);
    }

    public void layout(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void dispatchDraw(Canvas canvas) {
        draw(canvas);
    }

    public final Rect getBounds() {
        return bounds;
    }

    protected CompositeView findHostView() {
        return null;
    }

    /**
     * Asks this node first, then each ancestor in turn; a tree with no host at its top yields
     * null.
     */
    public final CompositeView getHostView() {
        CompositeView view = findHostView();
        if(view == null) {
            ViewletGroup p = parent;
            while(p != null) {
                view = p.findHostView();
                if(view != null) {
                    break;
                }
                p = p.parent;
            }
        }
        return view;
    }
}
