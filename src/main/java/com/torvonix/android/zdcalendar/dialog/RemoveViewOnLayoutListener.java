/*
 * A one-shot global layout listener that removes a view from its parent once the next layout pass
 * completes. It unregisters itself first, so the layout that the removal triggers does not run it
 * again. The isAlive check avoids the exception a dead observer throws.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class RemoveViewOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewGroup parent;
    final View view;

    RemoveViewOnLayoutListener(ViewGroup parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        final ViewTreeObserver treeObserver = parent.getViewTreeObserver();
        if (treeObserver.isAlive()) {
            treeObserver.removeGlobalOnLayoutListener(this);
        }
        parent.removeView(view);
    }
}
