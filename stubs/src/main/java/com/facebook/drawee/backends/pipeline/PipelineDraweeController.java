package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * the request a view shows (or the first available of several) and who hears about it. */
public final class PipelineDraweeController implements DraweeController {

    private static int nextId;

    final String id;
    final ImageRequest request;
    final ImageRequest[] firstAvailable;
    final ControllerListener<? super ImageInfo> listener;

    PipelineDraweeController(ImageRequest request, ImageRequest[] firstAvailable,
            ControllerListener<? super ImageInfo> listener) {
        synchronized (PipelineDraweeController.class) {
            id = "controller_" + (++nextId);
        }
        this.request = request;
        this.firstAvailable = firstAvailable;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public ImageRequest getImageRequest() {
        if (request != null) {
            return request;
        }
        return firstAvailable != null && firstAvailable.length > 0 ? firstAvailable[0] : null;
    }

    public ControllerListener<? super ImageInfo> getControllerListener() {
        return listener;
    }
}
