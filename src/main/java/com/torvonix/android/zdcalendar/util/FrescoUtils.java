/*
 * Wraps the Fresco image pipeline in two ways. It builds requests and drawee controllers for
 * views, and it fetches decoded images for callers that need the bitmap itself. loadImage hands
 * its result to ImageResultSubscriber, which reports through ImageCallback. setResourceImage
 * combines buildImageRequest and buildController to show a bundled drawable.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class FrescoUtils {

    public static DraweeController buildController(DraweeController old, 
                                                           ImageRequest request, 
                                                           ControllerListener<ImageInfo> controllerListener, 
                                                           ImageRequest[] moreRequests) {
        // Passing the view's old controller lets Fresco reuse it. Fresco shows the first of
        // moreRequests that is already available.
        return Fresco.newDraweeControllerBuilder()
                .setOldController(old).setImageRequest(request).setControllerListener(controllerListener)
                .setFirstAvailableImageRequests(moreRequests).build();
    }

    public static ImageRequest buildImageRequest(Uri uri) {
        // Full fetch is the lowest permitted level, so the image may come from network or disk,
        // not only from memory caches. Progressive rendering is off, so only the final image is
        // drawn.
        return ImageRequestBuilder.newBuilderWithSource(uri)
        .setImageType(ImageRequest.ImageType.DEFAULT)
        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
        .setProgressiveRenderingEnabled(false)
        .setRequestPriority(Priority.MEDIUM)
        .build();
    }

    public static void loadImage(Context context, String url, ImageCallback callback) {
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();
        final DataSource<CloseableReference<CloseableImage>> fetch = 
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        // CallerThreadExecutor runs the subscriber on whatever thread delivers the result.
        // Callbacks that touch views must switch threads themselves.
        fetch.subscribe(new ImageResultSubscriber(callback), CallerThreadExecutor.getInstance());
    }

    public static void setResourceImage(SimpleDraweeView v, int resId) {
        // A resId of 0 leaves the view's current controller untouched.
        if (resId != 0) {
            final ImageRequest request = buildImageRequest(Uri.parse("res://com.torvonix.android.zdcalendar/" + resId));
            final DraweeController controller = buildController(v.getController(), request, null, null);
            v.setController(controller);
        }
    }

    public static interface ImageCallback {
        public void onSuccess(CloseableReference<CloseableImage> result);
        public void onFailure();
    }
}
