package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * a decoded image held as a Bitmap. */
public abstract class CloseableBitmap extends CloseableImage {
    public abstract Bitmap getUnderlyingBitmap();
}
