package com.torvonix.android.common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/**
 * 存储工具类: paths under the external storage root, directory creation and free space.
 */
public final class StorageUtils {

    /** Thrown when the external storage is not mounted and writable. */
    public static class StorageException extends Exception {
        public StorageException(String message) {
            super(message);
        }
    }

    private StorageUtils() {
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return isExternalStorageAvailable();
    }

    public static boolean isMounted() {
        return isExternalStorageAvailable();
    }

    /** The external storage root, or the named directory under it (child may be null). */
    public static File getExternalStorageDir(String child) {
        File root = Environment.getExternalStorageDirectory();
        return child == null ? root : new File(root, child);
    }

    /** The external storage root joined with relative (one separator between them). */
    public static String getExternalPath(String relative) {
        String root = Environment.getExternalStorageDirectory().getPath();
        if (relative == null || relative.length() == 0) {
            return root;
        }
        return toDirectoryPath(root) + (relative.startsWith(File.separator) ? relative.substring(1) : relative);
    }

    public static String getSdcardPath(String relative) {
        return getExternalPath(relative);
    }

    public static String getSdCardPath(String relative) {
        return getExternalPath(relative);
    }

    public static String getPath(String relative) {
        return getExternalPath(relative);
    }

    public static String getStoragePath(String relative) {
        return getExternalPath(relative);
    }

    public static String getFilePath(String relative) {
        return getExternalPath(relative);
    }

    public static String getAppDirectory(String relative) {
        return getExternalPath(relative);
    }

    /** A path already under the external storage root stays as it is; any other is taken under that root. */
    public static String resolvePath(String path) {
        if (path != null && path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            return path;
        }
        return getExternalPath(path);
    }

    /** The path with one trailing separator. */
    public static String toDirectoryPath(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static String toDirPath(String path) {
        return toDirectoryPath(path);
    }

    /**
     * Makes the directory and its parents.
     * @throws StorageException when a path on the external storage is asked for while it is not mounted
     * @throws IOException when the directory cannot be made
     */
    public static void makeDirs(String path) throws IOException, StorageException {
        String root = Environment.getExternalStorageDirectory().getPath();
        if (path.startsWith(root) && !isExternalStorageAvailable()) {
            throw new StorageException("external storage not mounted: " + path);
        }
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create directory " + path);
        }
    }

    public static void createDirs(String path) throws IOException, StorageException {
        makeDirs(path);
    }

    public static void createDirectory(String path) throws IOException, StorageException {
        makeDirs(path);
    }

    public static void ensureDir(String path) throws IOException, StorageException {
        makeDirs(path);
    }

    /** Free bytes available to the app on the file system holding path. */
    public static long getAvailableBytes(String path) {
        StatFs stat = new StatFs(path);
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableSize(File dir) {
        return getAvailableBytes(dir.getPath());
    }
}
