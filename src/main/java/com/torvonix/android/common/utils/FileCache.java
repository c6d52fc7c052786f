package com.torvonix.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvonix.common.screen.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件缓存: files kept per cache type in the app's own storage. A key is stored under its file
 * name (a URL or path under its last part); a key without one is stored under its MD5.
 */
public class FileCache {

    private static CacheManager instance;

    final Context context;

    FileCache(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /** The directory of a cache type, made when missing. */
    public File getDirectory(CacheManager.CacheType type) {
        File dir;
        switch (type) {
        case UserData:
            dir = new File(context.getFilesDir(), "userdata");
            break;
        case LiveCache:
            dir = new File(context.getCacheDir(), "live");
            break;
        default:
            dir = new File(context.getCacheDir(), "local");
            break;
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String toFileName(String key) {
        // A URL is kept under its file name: the app saves a picture under its name and then refers
        // to it as ImageUtils.buildImageUrl(name).
        String name = key.substring(key.lastIndexOf('/') + 1);
        if (name.length() > 0 && name.indexOf(':') < 0 && name.indexOf('?') < 0) {
            return name;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Where key is (or would be) kept in the cache of type. */
    public File getFile(CacheManager.CacheType type, String key) {
        return new File(getDirectory(type), toFileName(key));
    }

    /** An empty key (a clock without text) has no path: null, which callers read as not cached. */
    public String getPath(CacheManager.CacheType type, String key) {
        return key == null || key.isEmpty() ? null : getFile(type, key).getPath();
    }

    public String getFilePath(CacheManager.CacheType type, String key) {
        return getPath(type, key);
    }

    public File getCachedFile(CacheManager.CacheType type, String key) {
        return getFile(type, key);
    }

    /** The path of name taken literally (not hashed) in the cache of type. */
    public String getCachedPath(CacheManager.CacheType type, String name) {
        return new File(getDirectory(type), name).getPath();
    }

    public boolean exists(CacheManager.CacheType type, String key) {
        return getFile(type, key).isFile();
    }

    public boolean hasFile(CacheManager.CacheType type, String key) {
        return exists(type, key);
    }

    public boolean contains(CacheManager.CacheType type, String key) {
        return exists(type, key);
    }

    /** Whether key is kept in any cache type. */
    public boolean exists(String key) {
        for (CacheManager.CacheType type : CacheManager.CacheType.values()) {
            if (exists(type, key)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCached(String key) {
        return exists(key);
    }

    public boolean remove(CacheManager.CacheType type, String key) {
        return getFile(type, key).delete();
    }

    /** Copies source into the cache of type under key. */
    public boolean put(CacheManager.CacheType type, String key, File source) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(getFile(type, key));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            if (out != null) {
                StreamUtils.closeQuietly(out);
                getFile(type, key).delete();
            }
            return false;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    /** Copies what key holds in the cache of from into the cache of to. */
    public boolean store(CacheManager.CacheType from, CacheManager.CacheType to, String key) {
        File source = getFile(from, key);
        if (!source.isFile()) {
            source = new File(key);
        }
        return source.isFile() && put(to, key, source);
    }

    /**
     * The cache with images: bitmaps are written as PNG and read back, whole or scaled down.
     */
    public static final class CacheManager extends FileCache {

        public enum CacheType {
            Local, UserData, LiveCache
        }

        CacheManager(Context context) {
            super(context);
        }

        public static CacheManager getManager(Context context) {
            return getInstance(context);
        }

        /** Decodes the image file at path (or kept under that name in the Local cache), or null. */
        public Bitmap loadBitmap(String path) {
            if (path != null && !new File(path).isFile()) {
                path = getFile(CacheType.Local, path).getPath();
            }
            if (path == null || !new File(path).isFile()) {
                return null;
            }
            return BitmapFactory.decodeFile(path);
        }

        public Bitmap getBitmap(CacheType type, String key) {
            File file = getFile(type, key);
            return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }

        public Bitmap load(CacheType type, String key) {
            return getBitmap(type, key);
        }

        /** The image for key from any cache type, or from key itself when it is a file path. */
        public Bitmap getBitmap(String key) {
            if (key == null) {
                return null;
            }
            for (CacheType type : CacheType.values()) {
                Bitmap bitmap = getBitmap(type, key);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            return loadBitmap(key);
        }

        /** The image for key decoded at the largest power-of-two reduction still covering width x height. */
        public Bitmap getScaledBitmap(CacheType type, String key, int width, int height) {
            File file = getFile(type, key);
            if (!file.isFile()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getPath(), options);
        }

        public boolean put(CacheType type, String key, Bitmap bitmap) {
            return BitmapUtils.save(bitmap, getPath(type, key));
        }

        public boolean saveBitmap(CacheType type, String key, Bitmap bitmap) {
            return put(type, key, bitmap);
        }

        public boolean save(CacheType type, String key, Bitmap bitmap) {
            return put(type, key, bitmap);
        }
    }
}
