package com.torvonix.android.zdcalendar.util;

/**
 * Adapts a pipeline fetch to FrescoUtils.ImageCallback.
 */
final class ImageResultSubscriber extends com.facebook.datasource.BaseDataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> {
	final FrescoUtils.ImageCallback callback;
	
	ImageResultSubscriber(FrescoUtils.ImageCallback callback) {
		this.callback = callback;
	}
	
    @Override
    public void onNewResultImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
        // Null results, or results whose content is not a CloseableBitmap, are
        // dropped, and neither callback method fires.
        if (!dataSource.isFinished()) {
            return;
        }
        com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> result = dataSource.getResult();
        if (result == null || !(result.get() instanceof com.facebook.imagepipeline.image.CloseableBitmap)) {
            return;
        }
        callback.onSuccess(result);
    }

    @Override
    public void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
        dataSource.close();
        callback.onFailure();
    }
}
