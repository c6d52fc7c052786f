package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * the entry point: initialise once, then build controllers and fetch through the pipeline. */
public final class Fresco {

    private static ImagePipeline pipeline;

    private Fresco() {
    }

    public static synchronized void initialize(Context context) {
        if (pipeline == null) {
            pipeline = new ImagePipeline(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static synchronized ImagePipeline getImagePipeline() {
        if (pipeline == null) {
            throw new IllegalStateException("Fresco was not initialized");
        }
        return pipeline;
    }
}
