package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * hears the stages of a controller's load. */
public interface ControllerListener<INFO> {
    void onSubmit(String id, Object callerContext);

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onIntermediateImageSet(String id, INFO imageInfo);

    void onIntermediateImageFailed(String id, Throwable throwable);

    void onFailure(String id, Throwable throwable);

    void onRelease(String id);
}
