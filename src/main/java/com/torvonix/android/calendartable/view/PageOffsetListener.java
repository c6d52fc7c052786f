package com.torvonix.android.calendartable.view;

import com.c.a.k;

final class PageOffsetListener implements k.b_2 {

    final DrawingCachePager pager;

    PageOffsetListener(DrawingCachePager owner) {
        pager = owner;
    }

    @Override
    public final void a(k animator) {
        pager.pageOffset = (Integer)animator.e();
        pager.invalidate();
    }
}
