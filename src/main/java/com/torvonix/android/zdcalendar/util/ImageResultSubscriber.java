/*
 * Bridges a Fresco data source to FrescoUtils.ImageCallback. A finished bitmap result goes to
 * onSuccess, and a failure closes the source and then calls onFailure.
 */
package com.torvonix.android.zdcalendar.util;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

final class ImageResultSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
	final FrescoUtils.ImageCallback callback;
	
	ImageResultSubscriber(FrescoUtils.ImageCallback callback) {
		this.callback = callback;
	}
	
    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Null results, or results whose content is not a CloseableBitmap, are
        // dropped, and neither callback method fires.
        if (!dataSource.isFinished()) {
            // Intermediate results, such as progressive scans, are skipped, so only the final
            // result reaches the callback.
            return;
        }
        CloseableReference<CloseableImage> result = dataSource.getResult();
        if (result == null || !(result.get() instanceof CloseableBitmap)) {
            CloseableReference.closeSafely(result);
            return;
        }
        // The reference is passed on still open, so the callback owns it and must close it once it
        // is done with the bitmap.
        callback.onSuccess(result);
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        dataSource.close();
        callback.onFailure();
    }
}
