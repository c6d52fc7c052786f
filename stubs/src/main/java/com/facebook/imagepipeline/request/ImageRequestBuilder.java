package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.Priority;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * builds an ImageRequest. */
public final class ImageRequestBuilder {

    final Uri sourceUri;
    boolean progressive;
    ImageRequest.RequestLevel lowestLevel = ImageRequest.RequestLevel.FULL_FETCH;
    ImageRequest.ImageType imageType = ImageRequest.ImageType.DEFAULT;
    Priority priority = Priority.HIGH;
    boolean autoRotate;

    private ImageRequestBuilder(Uri uri) {
        sourceUri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        progressive = enabled;
        return this;
    }

    public ImageRequestBuilder setLowestPermittedRequestLevel(ImageRequest.RequestLevel level) {
        lowestLevel = level;
        return this;
    }

    public ImageRequestBuilder setImageType(ImageRequest.ImageType type) {
        imageType = type;
        return this;
    }

    public ImageRequestBuilder setRequestPriority(Priority p) {
        priority = p;
        return this;
    }

    public ImageRequestBuilder setAutoRotateEnabled(boolean enabled) {
        autoRotate = enabled;
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(this);
    }
}
