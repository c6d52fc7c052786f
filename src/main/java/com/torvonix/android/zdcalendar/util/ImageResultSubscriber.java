package com.torvonix.android.zdcalendar.util;

/**
 * Adapts a pipeline fetch to FrescoUtils.ImageCallback.
 */
final class ImageResultSubscriber extends com.facebook.c.d<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>> {
	final FrescoUtils.ImageCallback callback;
	
	ImageResultSubscriber(FrescoUtils.ImageCallback callback) {
		this.callback = callback;
	}
	
    @Override
    public void d(com.facebook.c.e<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>> dataSource) {
        // Null results, or results whose content is not a com.facebook.imagepipeline.h.b_2, are
        // dropped, and neither callback method fires.
        if (!dataSource.b()) {
            return;
        }
        com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2> result = dataSource.d();
        if (result == null || !(result.a() instanceof com.facebook.imagepipeline.h.b_2)) {
            return;
        }
        callback.onSuccess(result);
    }

    @Override
    public void e(com.facebook.c.e<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>> dataSource) {
        dataSource.e();
        callback.onFailure();
    }
}
