/*
 * Bitmap helpers. One rescales a bitmap to a fixed width and a given height; the other captures a
 * View's drawing cache into the local file cache and returns its cache key. saveViewAsBitmap
 * stores the snapshot under a name from ImageUtils.bitmapToFileName. When the snapshot's in-memory
 * size reaches 300 KB, it passes that name to loadBitmapFromCache, which decodes the stored file
 * back, removes the old entry and stores the decoded bitmap under a freshly computed name.
 * Failures caught here are printed and end in a null return.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.common.utils.FileCache.CacheManager.CacheType;
import com.torvonix.android.zdclock.logic.image.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public final class BitmapUtils {
    //缩放Bitmap宽度到640、高度到指定值
    public static Bitmap scaleBitmap(Bitmap bitmap, double maxHeight) {
        final double toHeight = maxHeight;
        double toWidth = 640;

        Log.d("bitmap_width", "new:" + toWidth);

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        Log.d("bitmap_width", "act:" + w);

        Matrix matrix = new Matrix();
        // The two axes are scaled independently, so the aspect ratio is not kept: a 1280x720
        // bitmap with maxHeight 400 gets scaleX 0.5 and scaleY about 0.556, giving 640x400.
        final float scaleX = (float) toWidth / w;
        final float scaleY = (float) toHeight / h;

        matrix.postScale(scaleX, scaleY);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, matrix, true);
        Log.d("bitmap_width", "w:" + bitmap.getWidth());

        return bitmap;
    }
	
    public static String saveViewAsBitmap(Activity context,View view) {
        try {
            // The cache must be enabled and built before getDrawingCache returns a snapshot; it is
            // left enabled afterwards.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap myBitmap = view.getDrawingCache();
            if (myBitmap != null) {
                String name = ImageUtils.bitmapToFileName(myBitmap);
                CacheManager cm = CacheManager.getInstance(context);
                cm.put(CacheType.Local, name, myBitmap);
                // The size is row bytes times height: a 1080-pixel-wide ARGB_8888 view has 4320
                // bytes per row, so 100 rows give 432000 bytes, which is above 307200 and takes
                // the reload path.
                int byteCount = myBitmap.getRowBytes() * myBitmap.getHeight();
                if (byteCount < 300 * 1024) {
                    return name;
                } else {
                    try {
						// loadBitmapFromCache catches everything itself, so a failed reload shows
						// up here as a null name.
						return loadBitmapFromCache(name, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            } else {
                System.out.println("bitmap is NULL!");
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
		}
        return null;
    }
    private static String loadBitmapFromCache(String name, Activity context) {
        CacheManager cm = CacheManager.getInstance(context);
        File localCacheFile = cm.getFile(CacheType.Local, name);
        String resultBitmapName = null;
        try {
            if (localCacheFile.exists() && localCacheFile.isFile()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The snapshot is decoded as full ARGB_8888, using a 300 KB scratch buffer for the
                // decoder.
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opts.inInputShareable = true;
                opts.inDither = false;
                opts.inPurgeable = true;
                opts.inTempStorage = new byte[300 * 1024];

                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(localCacheFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (fileInputStream != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, opts);
                        // The entry under the old name is removed, and the decoded bitmap is
                        // stored under a name computed from the decoded pixels, which is the key
                        // handed back to the caller.
                        cm.remove(CacheType.Local, name);
                        resultBitmapName = ImageUtils.bitmapToFileName(bitmap);
                        cm.put(CacheType.Local, resultBitmapName, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        resultBitmapName = null;
                    } finally {
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            resultBitmapName = null;
        }

        return resultBitmapName;
    }
    
}
