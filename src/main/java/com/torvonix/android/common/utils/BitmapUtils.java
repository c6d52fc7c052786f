package com.torvonix.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.torvonix.common.screen.HttpUtils;
import com.torvonix.common.screen.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类: decoding within bounds, encoding, saving and simple processing.
 */
public final class BitmapUtils {

    /** WeChat's limit for a share thumbnail. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    private static final int THUMB_SIZE = 150;
    private static final int BLUR_RADIUS = 8;

    private BitmapUtils() {
    }

    /** The largest power of two that keeps the decoded image at least width x height. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadBitmap(String path) {
        return decodeFile(path);
    }

    /** The image at path decoded no larger than needed for maxWidth x maxHeight. */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int[] screenOf(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    /** The image at path decoded no larger than needed for the activity's screen. */
    public static Bitmap decodeFile(String path, Activity activity) {
        int[] screen = screenOf(activity);
        return decodeFile(path, screen[0], screen[1]);
    }

    private static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (maxWidth > 0) {
                options.inJustDecodeBounds = true;
                in = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(in, null, options);
                StreamUtils.closeQuietly(in);
                options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
                options.inJustDecodeBounds = false;
            }
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    public static Bitmap decodeUri(Context context, Uri uri) {
        return decodeUri(context, uri, 0, 0);
    }

    /** The image at uri decoded no larger than needed for the activity's screen. */
    public static Bitmap decodeUri(Uri uri, Activity activity) {
        int[] screen = screenOf(activity);
        return decodeUri(activity, uri, screen[0], screen[1]);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The default user icon decoded no larger than needed for width x height. */
    public static Bitmap getDefaultAvatar(Resources res, int width, int height) {
        int id = res.getIdentifier("com.torvonix.android.zdcalendar:drawable/default_user_icon", null, null);
        if (id == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    public static Bitmap loadFromUrl(String url) {
        return HttpUtils.download(url);
    }

    /** PNG, or JPEG at quality 100 when jpeg is set. */
    public static byte[] toByteArray(Bitmap bitmap, boolean jpeg) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A share thumbnail: scaled to at most 150 px and encoded under 32 KB. */
    public static byte[] toThumbData(Bitmap bitmap, boolean jpeg) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(1f, THUMB_SIZE / (float) Math.max(w, h));
        Bitmap thumb = bitmap;
        byte[] data;
        while (true) {
            int tw = Math.max(1, Math.round(w * scale));
            int th = Math.max(1, Math.round(h * scale));
            if (tw != w || th != h) {
                thumb = Bitmap.createScaledBitmap(bitmap, tw, th, true);
            }
            data = toByteArray(thumb, jpeg);
            if (data.length <= THUMB_MAX_BYTES || tw == 1 || th == 1) {
                return data;
            }
            scale /= 2;
        }
    }

    /** Writes the bitmap as PNG (JPEG for a .jpg/.jpeg path) and tells whether it worked. */
    public static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return save(bitmap, path);
    }

    /** A softened (box-blurred) copy, used under text on headers and backgrounds. */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return blur(bitmap, BLUR_RADIUS);
    }

    public static Bitmap transform(Bitmap bitmap) {
        return blur(bitmap, BLUR_RADIUS);
    }

    private static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, radius, true);
        boxPass(tmp, pixels, w, h, radius, false);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
