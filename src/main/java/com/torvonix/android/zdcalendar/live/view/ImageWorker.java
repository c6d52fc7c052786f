/*
 * An ImageView that shows a bitmap for a URL. It takes the bitmap from the shared BitmapLoader
 * instance at once when that instance has it, and otherwise fetches it on a background AsyncTask.
 * While a task runs, the view shows a WorkerDrawable that draws the placeholder and keeps a weak
 * link to the task. Through that link, a later loadImage or setImageResource call can find the
 * task and cancel it, and a finished task can check that it is still the view's current one. The
 * task tries the BitmapCache, bounded by maxWidth and maxHeight when sizeLimited, then falls back
 * to loadBitmap, and puts any result back into that cache.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvonix.android.common.utils.BitmapCache;
import com.torvonix.android.common.utils.BitmapLoader;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.FileCache.CacheManager.CacheType;
import com.torvonix.android.zdcalendar.ResourceIds;

import java.lang.ref.WeakReference;

public class ImageWorker extends ImageView {
    private Bitmap placeholder;
    private BitmapCache diskCache;
    private BitmapLoader memoryCache;
    private Bitmap currentBitmap;
    /**
     * True when currentBitmap is shared with a cache, so setImageBitmap leaves it unrecycled when
     * it is replaced; every setImageBitmap call resets it to false, so callers set it afterwards.
     */
    private boolean currentFromCache = false;

    /**
     * Read by the task before each fetch step and in onPostExecute; when true the task skips
     * fetching.
     */
    private boolean stopped = false;
    /**
     * When true, the cache lookup passes maxWidth and maxHeight. Both stay 0 if the attributes are
     * absent or the protected constructor is used.
     */
    protected boolean sizeLimited = true;
    protected int maxWidth, maxHeight;

    protected ImageWorker(Context context) {
        // The view and its caches are built on the application context, so getContext() returns
        // that context and not the one passed in.
        super(context.getApplicationContext());
        initCaches(context.getApplicationContext());
    }

    public ImageWorker(Context context, AttributeSet attrset) {
        super(context.getApplicationContext(), attrset);
        // The TypedArray is read at indices 0 to 2 and must be recycled once the three values are
        // taken.
        TypedArray a = context.getApplicationContext().obtainStyledAttributes(attrset, ResourceIds.Styleable.imageWorkerAttrs);
        // attribute indices: max width, max height, size limiting
        maxWidth = a.getDimensionPixelSize(0, 0);
        maxHeight = a.getDimensionPixelSize(1, 0);
        sizeLimited = a.getBoolean(2, true);
        a.recycle();
        initCaches(context.getApplicationContext());
    }

    private void initCaches(Context context) {
        diskCache = BitmapCache.getInstance(context);
        memoryCache = BitmapLoader.getInstance(context);
    }

    /**
     * Returns null when the view is null or shows a drawable other than a WorkerDrawable. It also
     * returns null when the task has already been collected, since only a weak reference holds it.
     */
    private static BitmapWorkerTask getWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof WorkerDrawable)
                return ((WorkerDrawable) drawable).getWorkerTask();
        }
        return null;
    }

    // Subclasses fetch the bitmap here when no cached copy exists
    protected Bitmap loadBitmap(String url, CacheType cache) {
        // Runs on the task's background thread. The base version returns null, so with no cached
        // copy the placeholder stays shown.
        return null;
    }

    public final void setPlaceholder(int res) {
        // Decodes only once: later calls are ignored while a placeholder exists, and 0 means no
        // resource.
        if (placeholder == null && res != 0)
            placeholder = BitmapUtils.decodeResource(getContext(), res);
    }

    public final void setMaxSize(int w, int h) {
        maxWidth = w;
        maxHeight = h;
    }

    public final void loadImage(String url, CacheType cache) {
        Bitmap bitmap = null;
        if (diskCache != null)
            bitmap = memoryCache.getCachedBitmap(url);
        // On a cache hit the bitmap is shown at once. The shared flag is set after setImageBitmap,
        // because that call clears it.
        if (bitmap != null) {
            setImageBitmap(bitmap);
            currentFromCache = true;
            return;
        }

        BitmapWorkerTask task;
        boolean shouldLoad = true;
        // A task whose url is still null has not started doInBackground yet, so it is cancelled
        // like a task for another URL. Only a running task for the same URL is left alone, and
        // then no new task starts.
        if ((task = getWorkerTask(this)) != null) {
            if (task.url == null || !task.url.equals(url)) {
                task.cancel(true);
            } else {
                shouldLoad = false;
            }
        }

        if (shouldLoad) {
            // The drawable is installed before execute so that a repeat call for the same URL
            // finds this task. The drawable holds the task weakly and the task holds the view
            // weakly.
            task = new BitmapWorkerTask(this, cache);
            task.callback = cache;
            WorkerDrawable worker = new WorkerDrawable(getContext().getResources(), placeholder, task);
            setImageDrawable(worker);
            task.execute(new String[] { url });
        }
    }

    /**
     * The view owns the bitmap passed in: the previous one is recycled when a different one
     * replaces it, so callers must not draw it again. Bitmaps taken from the memory cache are
     * shared and are not recycled.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // currentFromCache still describes the old bitmap at this point; it is reset just after.
        if (currentBitmap != null && currentBitmap != bitmap && !currentFromCache && !currentBitmap.isRecycled())
            currentBitmap.recycle();
        currentBitmap = bitmap;
        currentFromCache = false;
    }

    @Override
    public void setImageResource(int resid) {
        try {
            // Cancelling first keeps a running load from replacing the resource image. Any
            // Throwable, such as a decode error, is printed and swallowed.
            BitmapWorkerTask task = getWorkerTask(this);
            if (task != null)
                task.cancel(true);
            super.setImageResource(resid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Placeholder drawable that also ties the view to its task; the weak reference does not keep
     * the task alive.
     */
    private static final class WorkerDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> taskRef;

        public WorkerDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<BitmapWorkerTask>(task);
        }

        public final BitmapWorkerTask getWorkerTask() {
            return taskRef.get();
        }
    }

    private final class BitmapWorkerTask extends AsyncTask<String, Integer, Bitmap> {
        private final WeakReference<ImageView> imageViewRef;
        private String url;
        private CacheType callback;

        public BitmapWorkerTask(ImageView imageView, CacheType cache) {
            imageViewRef = new WeakReference<ImageView>(imageView);
            callback = cache;
        }

        /**
         * Runs on the background thread. url is recorded here, not in the constructor, which is
         * why loadImage sees null for a task that has not started. Cancellation and stopped are
         * rechecked between steps. Any Error, such as OutOfMemoryError, or any Exception yields
         * null.
         */
        private Bitmap decodeBitmap(String... params) {
            try {
                String tmpurl = params[0];
                url = tmpurl;

                Bitmap bitmap = null;
                if (diskCache != null && !isCancelled() && !stopped) {
                    if (!sizeLimited)
                        bitmap = diskCache.get(tmpurl, callback);
                    else
                        bitmap = diskCache.get(tmpurl, callback, maxWidth, maxHeight);
                }
                if (bitmap == null && !isCancelled() && !stopped) {
                    bitmap = loadBitmap(tmpurl, callback);
                }
                // A bitmap found in the cache is put back as well, not only one from loadBitmap.
                if (bitmap != null && diskCache != null)
                    diskCache.put(tmpurl, bitmap, callback);
                return bitmap;
            } catch (Error e) {
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected final Bitmap doInBackground(String... params) {
            return decodeBitmap(params);
        }

        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            ImageView imageView;
            if (isCancelled() || stopped) {
                bitmap.recycle();
                return;
            }
            // The bitmap is shown only if the view still exists and still carries this task's
            // drawable. A view that was reused for another URL has a newer task attached, so the
            // stale result is dropped.
            if (imageViewRef != null) {
                imageView = null;
                if (imageViewRef != null) {
                    ImageView tmpImageView = imageViewRef.get();
                    BitmapWorkerTask task = ImageWorker.getWorkerTask(tmpImageView);
                    if (this == task)
                        imageView = tmpImageView;
                }

                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    // decodeBitmap put it in the shared memory cache as well.
                    currentFromCache = true;
                }
            }
        }
    }
}
