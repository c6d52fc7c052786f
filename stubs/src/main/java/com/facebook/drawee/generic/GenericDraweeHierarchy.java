package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * the placeholder and scale type of a drawee view. */
public final class GenericDraweeHierarchy {

    private final ImageView view;
    private Drawable placeholder;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setPlaceholderImage(int resourceId) {
        setPlaceholderImage(resourceId == 0 ? null : view.getResources().getDrawable(resourceId));
    }

    public void setPlaceholderImage(Drawable drawable) {
        placeholder = drawable;
        if (view.getDrawable() == null || view.getDrawable() == placeholder) {
            view.setImageDrawable(placeholder);
        }
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        view.setScaleType(scaleType.toImageViewScaleType());
    }

    Drawable getPlaceholder() {
        return placeholder;
    }
}
