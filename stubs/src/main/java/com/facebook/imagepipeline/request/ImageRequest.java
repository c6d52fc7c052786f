package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.Priority;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * what to load (a URI: http(s), file, content or res://package/id) and how. */
public final class ImageRequest {

    /** The cheapest level a request may be satisfied from; here every load is a full fetch. */
    public enum RequestLevel {
        FULL_FETCH, DISK_CACHE, ENCODED_MEMORY_CACHE, BITMAP_MEMORY_CACHE
    }

    public enum ImageType {
        SMALL, DEFAULT
    }

    private final Uri sourceUri;
    final boolean progressive;
    final RequestLevel lowestLevel;
    final ImageType imageType;
    final Priority priority;
    final boolean autoRotate;

    ImageRequest(ImageRequestBuilder b) {
        sourceUri = b.sourceUri;
        progressive = b.progressive;
        lowestLevel = b.lowestLevel;
        imageType = b.imageType;
        priority = b.priority;
        autoRotate = b.autoRotate;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public Priority getPriority() {
        return priority;
    }
}
