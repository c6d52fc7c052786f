/*
 * Viewlet that owns an ordered list of children and keeps each child's parent link in step with
 * that list. Layout stores the group's bounds and then calls the subclass's layoutChildren with
 * the same rectangle; drawing does nothing for the group itself and paints visible children in
 * list order, each with the canvas moved to its bounds, so later children paint over earlier ones.
 */
package com.torvonix.android.calendartable.viewlet;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

public abstract class ViewletGroup extends Viewlet {

    private ArrayList<Viewlet> children;

    public ViewletGroup() {
        children = new ArrayList<Viewlet>();
    }

    public final Viewlet getChild(int index) {
        // Out-of-range indexes give null, which layout loops can use as a stop signal.
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public abstract void layoutChildren(int left, int top, int right, int bottom);

    @Override
    public final void draw(Canvas canvas) {
    }

    public final void addChild(Viewlet child) {
        // A child has at most one parent; it must be removed from its old group before it is added
        // here.
        if(child.parent != null) {
            throw new IllegalStateException("The specified child already has a parent.");
        }
        int size = children.size();
        children.add(size, child);
        child.parent = this;
    }

    public final void removeAllChildren() {
        // Walk backwards so removing an element does not skip the next one.
        for(int i = children.size() - 1; i >= 0; i--) {
            Viewlet child = children.remove(i);
            if(child != null) {
                child.parent = null;
            }
        }
    }

    @Override
    public final void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        layoutChildren(left, top, right, bottom);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for(Viewlet child : children) {
            Rect bounds = child.bounds;
            // A set INVISIBLE or GONE bit skips the child together with its whole subtree.
            if((child.visibility & (View.GONE | View.INVISIBLE)) != 0) {
                continue;
            }
            // save and restore keep each child's translation from carrying over to its siblings.
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            child.dispatchDraw(canvas);
            canvas.restore();
        }
    }

    public final void removeChild(Viewlet child) {
        if(children.remove(child)) {
            child.parent = null;
        }
    }

    public final int getChildCount() {
        return children.size();
    }
}
