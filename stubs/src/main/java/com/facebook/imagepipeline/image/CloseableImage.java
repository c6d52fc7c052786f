package com.facebook.imagepipeline.image;

import java.io.Closeable;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * a decoded image that is released by close(). */
public abstract class CloseableImage implements Closeable, ImageInfo {

    public abstract boolean isClosed();

    @Override
    public abstract void close();
}
