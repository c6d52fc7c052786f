package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

public final class FrescoUtils {

    /**
     * controllerListener and moreRequests may be null; setResourceImage passes null for both and
     * reuses the view's current controller.
     */
    public static com.facebook.drawee.g.a_2 buildController(com.facebook.drawee.g.a_2 old, 
                                                           com.facebook.imagepipeline.k.a_2 request, 
                                                           com.facebook.drawee.c.g<com.facebook.imagepipeline.h.e> controllerListener, 
                                                           com.facebook.imagepipeline.k.a_2[] moreRequests) {
        return ((com.facebook.drawee.a.a.c_2)((com.facebook.drawee.a.a.c_2)((com.facebook.drawee.a.a.c_2)((com.facebook.drawee.a.a.c_2)
            ((com.facebook.drawee.a.a.c_2)((com.facebook.drawee.a.a.c_2)((com.facebook.drawee.a.a.c_2)com.facebook.drawee.a.a.a_2.a()
                .a(old)).a(request)).a(controllerListener)).d()).a(moreRequests)).e()).f()).h();
    }

    public static com.facebook.imagepipeline.k.a_2 buildImageRequest(Uri uri) {
        return com.facebook.imagepipeline.k.b_2.a(uri)
        .c()
        .g()
        .a(com.facebook.imagepipeline.k.a_2.a_3.b)
        .k()
        .a(com.facebook.imagepipeline.k.a_2.b_2.FULL_FETCH)
        .o()
        .a(false)
        .a(com.facebook.imagepipeline.d.c_2.MEDIUM)
        .e()
        .q();
    }

    /**
     * Fetches the image for url without any view; the outcome reaches callback through
     * ImageResultSubscriber.
     */
    public static void loadImage(Context context, String url, ImageCallback callback) {
        final com.facebook.imagepipeline.k.a_2 request = com.facebook.imagepipeline.k.b_2.a(Uri.parse(url))
                .a(true)
                .q();
        final com.facebook.c.e<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>> fetch = 
                com.facebook.drawee.a.a.a_2.b().b(request, context);
        fetch.a(new ImageResultSubscriber(callback), com.facebook.common.c.l.b());
    }

    public static void setResourceImage(SimpleDraweeView v, int resId) {
        // resId 0 names no resource, so the view is left unchanged.
        if (resId != 0) {
            final com.facebook.imagepipeline.k.a_2 request = buildImageRequest(Uri.parse("res://com.torvonix.android.zdcalendar/" + resId));
            final com.facebook.drawee.g.a_2 controller = buildController(v.b(), request, null, null);
            v.a(controller);
        }
    }

    /**
     * onFailure carries no error detail. onSuccess receives the pipeline's result reference
     * unchanged.
     */
    public static interface ImageCallback {
        public void onSuccess(com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2> result);
        public void onFailure();
    }
}
