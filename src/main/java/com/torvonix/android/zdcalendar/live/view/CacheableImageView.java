/*
 * Image view that loads its picture from a URL through a file cache. loadBitmap, overriding
 * ImageWorker, gets a cached or freshly downloaded file from downloadFile and decodes it within
 * the maxWidth and maxHeight limits. The sized constructors set those limits through setMaxSize.
 * The drawing overrides catch anything thrown while drawing.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.common.utils.FileCache.CacheManager.CacheType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CacheableImageView extends ImageWorker {
    public CacheableImageView(Context context) {
        super(context);
    }

    /**
     * A single size gives a square limit, using maxWidth for both sides.
     */
    public CacheableImageView(Context context, int maxWidth) {
        super(context);
        setMaxSize(maxWidth, maxWidth);
    }

    public CacheableImageView(Context context, int maxWidth, int maxHeight) {
        super(context);
        setMaxSize(maxWidth, maxHeight);
    }

    public CacheableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Returns the cached file for the url, downloading it into the cache first if needed.
    private File downloadFile(String url, CacheType type) {
        CacheManager cm = CacheManager.getInstance(getContext());
        File file = null;
        if (cm.hasFile(type, url)) {
            file = cm.getFile(type, url);
        } else {
            // A null path returns null without any network access, because file stays null.
            String path = cm.getFilePath(type, url);
            if (path != null) {
                file = new File(path);

                // Both streams use 8 KiB buffers, so the byte-at-a-time loop below mostly reads
                // and writes memory rather than the socket or the file.
                final int IO_BUFFER_SIZE = 8 * 1024;
                HttpURLConnection urlConnection = null;
                BufferedInputStream in = null;
                BufferedOutputStream out = null;

                try {
                    URL mUrl = new URL(url);
                    urlConnection = (HttpURLConnection) mUrl.openConnection();
                    in = new BufferedInputStream(urlConnection.getInputStream(),
                            IO_BUFFER_SIZE);
                    out = new BufferedOutputStream(new FileOutputStream(file),
                            IO_BUFFER_SIZE);

                    int b;
                    while ((b = in.read()) != -1) {
                        out.write(b);
                    }
                    // finally still runs after this return. Flushing out writes the last buffered
                    // bytes into the file first, so a failed write is caught below.
                    out.flush();
                    return file;
                } catch (final IOException e) {
                    // Deleting the partly written file keeps a truncated download from staying at
                    // the cache path.
                    file.delete();
                    return null;
                } finally {
                    // Cleanup runs on success and on failure. Close errors are ignored because the
                    // result has already been decided.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (final IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (final IOException e) {
                        }
                    }
                }
            }
        }
        return file;
    }

    @Override
    protected final Bitmap loadBitmap(String data, CacheType type) {
        // Returns null when the file cannot be fetched or when decoding runs out of memory; in the
        // second case a garbage collection is requested first.
        Bitmap bitmap = null;
        getContext();
        File file = downloadFile(data, type);
        if (file != null) {
            try {
                bitmap = BitmapUtils.decodeFile(file.toString(), maxWidth, maxHeight);
            } catch (final OutOfMemoryError e) {
                System.gc();
            }
        }
        return bitmap;
    }

    public final void loadImage(String url, CacheType type,
            int placeholderResId) {
        // The placeholder is set before loadImage so that it applies to this load.
        setPlaceholder(placeholderResId);
        loadImage(url, type);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Any Throwable from drawing children is printed and not rethrown, so it does not
        // propagate out of the draw pass.
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Handles this view's own drawing the same way as dispatchDraw.
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
