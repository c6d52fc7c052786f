package com.facebook.imagepipeline.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * decodes a request's image on a background thread (http(s), file, content, res://package/id). */
public final class ImagePipeline {

    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public ImagePipeline(Context context) {
        this.context = context;
    }

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest request,
            Object callerContext) {
        final SimpleDataSource<CloseableReference<CloseableImage>> source = SimpleDataSource.create();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decode(request.getSourceUri());
                    if (bitmap == null) {
                        source.setFailure(new IOException("cannot decode " + request.getSourceUri()));
                    } else {
                        source.setResult(CloseableReference.<CloseableImage>of(new CloseableStaticBitmap(bitmap)));
                    }
                } catch (Exception e) {
                    source.setFailure(e);
                }
            }
        });
        return source;
    }

    private Bitmap decode(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("res".equals(scheme)) {
            int id = Integer.parseInt(uri.getLastPathSegment());
            Resources res = context.getResources();
            return BitmapFactory.decodeResource(res, id);
        }
        if (scheme == null || "file".equals(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        InputStream in;
        HttpURLConnection conn = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            in = conn.getInputStream();
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
