/*
 * Image-load callback for BaseCard that routes view changes through the main looper. Failure posts
 * BaseCardImageHideRunnable; success calls the card's image listener, then posts
 * BaseCardImageShowRunnable.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.torvonix.android.zdcalendar.util.FrescoUtils;

final class BaseCardImageCallback implements FrescoUtils.ImageCallback {
    final BaseCard card;

    final BaseCard.ImageCallback imageListener;
    final ImageView imageView;
    final View placeholderView;

    BaseCardImageCallback(BaseCard card, BaseCard.ImageCallback listener, ImageView imageView, View placeholderView) {
        this.card = card;
        this.imageListener = listener;
        this.imageView = imageView;
        this.placeholderView = placeholderView;
    }

    @Override
    public final void onFailure() {
        // Posting to a main-looper Handler keeps the visibility changes on the UI thread whatever
        // thread reports the failure.
        new Handler(Looper.getMainLooper()).post(new BaseCardImageHideRunnable(this));
    }

    @Override
    @SuppressLint("NewApi")
    public final void onSuccess(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageReference) {
        // The listener is called directly on the reporting thread, before the bitmap is placed in
        // the view.
        imageListener.onImageReady(imageReference);
        new Handler(Looper.getMainLooper()).post(new BaseCardImageShowRunnable(this, imageReference));
    }
}
