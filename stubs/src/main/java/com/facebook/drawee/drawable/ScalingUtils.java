package com.facebook.drawee.drawable;

import android.widget.ImageView;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * how an image is fitted into its view. */
public final class ScalingUtils {

    private ScalingUtils() {
    }

    public static final class ScaleType {
        public static final ScaleType FIT_XY = new ScaleType(ImageView.ScaleType.FIT_XY);
        public static final ScaleType FIT_START = new ScaleType(ImageView.ScaleType.FIT_START);
        public static final ScaleType FIT_CENTER = new ScaleType(ImageView.ScaleType.FIT_CENTER);
        public static final ScaleType FIT_END = new ScaleType(ImageView.ScaleType.FIT_END);
        public static final ScaleType CENTER = new ScaleType(ImageView.ScaleType.CENTER);
        public static final ScaleType CENTER_INSIDE = new ScaleType(ImageView.ScaleType.CENTER_INSIDE);
        public static final ScaleType CENTER_CROP = new ScaleType(ImageView.ScaleType.CENTER_CROP);

        final ImageView.ScaleType viewScaleType;

        private ScaleType(ImageView.ScaleType viewScaleType) {
            this.viewScaleType = viewScaleType;
        }

        public ImageView.ScaleType toImageViewScaleType() {
            return viewScaleType;
        }
    }
}
