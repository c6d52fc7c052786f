package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * builds the controller of a drawee view. */
public final class PipelineDraweeControllerBuilder {

    private ImageRequest request;
    private ImageRequest[] firstAvailable;
    private ControllerListener<? super ImageInfo> listener;

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    public PipelineDraweeControllerBuilder setFirstAvailableImageRequests(ImageRequest[] requests) {
        this.firstAvailable = requests;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> listener) {
        this.listener = listener;
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(request, firstAvailable, listener);
    }
}
