/*
 * Image-load callback for TitleNotesCard that moves view updates onto the main thread. Failure
 * posts ImageHideRunnable; success first notifies the image listener, then posts ImageShowRunnable
 * with the loaded reference.
 */
package com.torvonix.android.zdcalendar.card;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.torvonix.android.zdcalendar.util.FrescoUtils;

final class AdImageLoadCallback implements FrescoUtils.ImageCallback {
    final TitleNotesCard card;

    final TitleNotesCard.ImageLoadCallback imageListener;
    final ImageView imageView;
    final View placeholderView;

    AdImageLoadCallback(TitleNotesCard card, TitleNotesCard.ImageLoadCallback imagelistener, ImageView imageView, View placeholderView) {
        this.card = card;
        this.imageListener = imagelistener;
        this.imageView = imageView;
        this.placeholderView = placeholderView;
    }

    @Override
    public final void onFailure() {
        // A new Handler on the main looper lets this callback arrive on any thread while the views
        // are changed only on the UI thread.
        new Handler(Looper.getMainLooper()).post(new ImageHideRunnable(this));
    }

    @Override
    @SuppressLint("NewApi")
    public final void onSuccess(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageReference) {
        // The listener runs on the callback's own thread, before the show step is posted, so it
        // receives the image before the view is updated.
        imageListener.onImageReady(imageReference);
        new Handler(Looper.getMainLooper()).post(new ImageShowRunnable(this, imageReference));
    }
}
