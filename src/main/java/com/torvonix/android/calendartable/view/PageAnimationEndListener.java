package com.torvonix.android.calendartable.view;

final class PageAnimationEndListener extends com.c.a.b_2 {

    final DrawingCachePager pager;

    PageAnimationEndListener(DrawingCachePager owner) {
        pager = owner;
    }

    @Override
    public final void a(com.c.a.a_2 animator) {
        DrawingCachePager.access$2900(pager);
    }
}
