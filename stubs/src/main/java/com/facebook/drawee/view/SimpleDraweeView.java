package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * an ImageView that shows the placeholder, then the controller's image once it is decoded. */
public class SimpleDraweeView extends ImageView {

    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
    private DraweeController controller;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor ON_MAIN = new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    };

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public DraweeController getController() {
        return controller;
    }

    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(uri)).build());
    }

    public void setController(DraweeController newController) {
        controller = newController;
        if (!(newController instanceof PipelineDraweeController)) {
            return;
        }
        final PipelineDraweeController c = (PipelineDraweeController) newController;
        final ControllerListener<? super ImageInfo> listener = c.getControllerListener();
        ImageRequest request = c.getImageRequest();
        if (request == null) {
            return;
        }
        if (listener != null) {
            listener.onSubmit(c.getId(), null);
        }
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        source.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                CloseableReference<CloseableImage> ref = dataSource.getResult();
                if (controller != c || ref == null) {
                    CloseableReference.closeSafely(ref);
                    return;
                }
                CloseableImage image = ref.get();
                if (image instanceof CloseableBitmap) {
                    setImageBitmap(((CloseableBitmap) image).getUnderlyingBitmap());
                }
                if (listener != null) {
                    listener.onFinalImageSet(c.getId(), image, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (controller == c && listener != null) {
                    listener.onFailure(c.getId(), dataSource.getFailureCause());
                }
            }
        }, ON_MAIN);
    }
}
