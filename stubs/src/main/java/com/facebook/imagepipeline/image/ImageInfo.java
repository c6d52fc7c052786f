package com.facebook.imagepipeline.image;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * the size of a decoded image. */
public interface ImageInfo {
    int getWidth();

    int getHeight();
}
