/*
 * Hosts a tree of viewlets inside an ordinary View. A private root group is the only parent of the
 * content viewlet: onLayout sizes the root to this view, the root gives each child that same
 * rectangle, and onDraw passes the canvas to the content's dispatchDraw. The root answers
 * findHostView with this view, which ends the ancestor walk of getHostView for viewlets beneath
 * it.
 */
package com.torvonix.android.calendartable.viewlet;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CompositeView extends View {

    private final CompositeRoot root;
    private Viewlet content;

    public CompositeView(Context context) {
        super(context);
        root = new CompositeRoot();
    }

    public CompositeView(Context context, AttributeSet atts) {
        super(context, atts);
        root = new CompositeRoot();
    }

    public CompositeView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        root = new CompositeRoot();
    }

    /**
     * The old content may be null or absent, since removal is then a no-op; the new viewlet must
     * be non-null and have no parent, or addChild fails. It is laid out at the next onLayout.
     */
    public final void setContent(Viewlet viewlet) {
        root.removeChild(content);
        content = viewlet;
        root.addChild(content);
    }

    public final Viewlet getContent() {
        return content;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(content != null) {
            content.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The root receives this view's own size, in local coordinates.
        root.layout(0, 0, right - left, bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While content is set, touches are not consumed here.
        return content != null ? false : super.onTouchEvent(event);
    }

    private final class CompositeRoot extends ViewletGroup {

        private CompositeRoot() {
        }

        @Override
        public final void layoutChildren(int left, int top, int right, int bottom) {
            int count = getChildCount();
            for(int i = 0; i < count; i++) {
                getChild(i).layout(left, top, right, bottom);
            }
        }

        @Override
        protected final CompositeView findHostView() {
            return CompositeView.this;
        }
    }
}
