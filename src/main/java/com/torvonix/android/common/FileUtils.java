/*
 * Static file helpers for resolving media Uris to files, writing, copying, appending, reading
 * bytes or text, and splitting path names. Each reader and writer opens its own stream and closes
 * it before returning. writeFile, makeDirs, readBytes and readFileBytes report failure by
 * exception. copyFile, appendLine, readText and uriToFile report it with a false or null result.
 */
package com.torvonix.android.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.torvonix.common.screen.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public final class FileUtils {

    public static File uriToFile(Uri uri, Activity activity) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = activity.managedQuery(uri, proj, null, null, null);
        if (actualimagecursor != null) {
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty cursor gives a null path, and any null or empty path makes the method
            // return null rather than a File.
            img_path = actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
        } else {
            img_path = uri.getPath();
        }
        return TextUtils.isEmpty(img_path) ? null : new File(img_path);
    }
    /**
     * 写文件,可选增量方式.
     */
    public static void writeFile(final File file, final byte[] data, final boolean appendData) throws IOException {
        FileOutputStream out = null;
        try {
            // An existing target must be a writable regular file; a missing one gets its parent
            // directories created first.
            if (file.exists()) {
                if (file.isDirectory()) {
                    throw new IOException("File '" + file + "' exists but is a directory");
                }
                if (file.canWrite() == false) {
                    throw new IOException("File '" + file + "' cannot be written to");
                }
            } else {
                File parent = file.getParentFile();
                if (parent != null) {
                    // mkdirs returns false when the directory already exists, so isDirectory
                    // separates that case from a real failure.
                    if (!parent.mkdirs() && !parent.isDirectory()) {
                        throw new IOException("Directory '" + parent + "' could not be created");
                    }
                }
            }
            // appendData true adds bytes after the existing content; false replaces it.
            out = new FileOutputStream(file, appendData);
            out.write(data);
            out.close(); // don't swallow close Exception if write completes normally
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * 根据文件路径创建文件夹
     */
    public static void makeDirs(String pathName) throws IOException {
        // Walks the path one component at a time, building it from the root and creating each
        // missing level with mkdir.
        final String SEPARATOR = File.separator;
        // For /a/b the split gives "", "a" and "b", so temp becomes /, then /a, then /a/b; a
        // relative a/b likewise yields /a and /a/b.
        String[] paths = pathName.split(SEPARATOR);
        String temp = "";
        for (String item : paths) {
            if (temp.endsWith(SEPARATOR)) {
                temp += item;
            } else {
                temp += SEPARATOR + item;
            }
            File dir = new File(temp);
            // A component that exists as a regular file is passed to mkdir, which fails on it, so
            // the method throws.
            if (!dir.exists() || dir.isFile()) {
                if (!dir.mkdir()) {
                    throw new IOException(String.format("create %s failed", temp));
                }
            }
        }
    }

    /**
     * 功能描述：Judge if the file in this Uri string exists.
     *
     * @param ringPath a file path, or a content: or android.resource: Uri
     */
    public static boolean fileExists(String ringPath, Context context) {
        if (ringPath == null || ringPath.equals("")) {
            return false;
        }
        // android.resource and content Uris are probed by opening them for reading through the
        // ContentResolver, and a failure to open counts as absent.
        if (ringPath.startsWith("android.resource") || ringPath.startsWith("content")) {
            ContentResolver resolver = context.getContentResolver();
            try {
                AssetFileDescriptor fd = resolver.openAssetFileDescriptor(Uri.parse(ringPath), "r");
                fd.close();
            } catch (IOException e) {
                return false;
            }
        } else {
            File f = new File(ringPath);
            // isFile already implies the file exists, so a directory gives false.
            return f.isFile() && f.exists();
        }
        return true;
    }

    /**
     * 功能描述：Copy <tt>srcFile</tt> to <tt>destFile</tt>.
     * <p/>
     * If <tt>destFile</tt> exists, the file will be overwritten.
     *
     * @return true if copies successfully.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        FileInputStream is = null;
        FileOutputStream os = null;

        boolean isFinish = false;
        try {
            is = new FileInputStream(srcPath);
            os = new FileOutputStream(destPath);
            // Copies in 4 KB chunks until read returns -1 at end of stream; an existing
            // destination is truncated on open.
            byte[] buffer = new byte[1024 * 4];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }

            // Reached only when every chunk was written; any IOException, including a missing
            // source, is logged and leaves the result false.
            isFinish = true;
        } catch (IOException e) {
            Log.e("FileUtils", "copyFile e" + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }
        return isFinish;
    }

    /**
     * 功能描述：向一个文件写入一行内容
     */
    public static boolean appendLine(String path, String content, boolean append) {
        File file = new File(path);
        BufferedWriter bw = null;
        try {
            // append false truncates the file and true adds to its end; FileWriter creates a
            // missing file but not missing directories.
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.append(content);
            // newLine writes the platform line separator after the content.
            bw.newLine();
            bw.flush();
            bw.close();
        } catch (IOException e) {
            return false;
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    /**
     * 读取文件
     *
     * @return 读取的内容
     */
    public static byte[] readBytes(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {

        // The length is read once at the start, and the loop then fills the array until it is full
        // or read returns -1.
        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            System.out.println("File is too large!");
        }

        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        // A file that shrank after its length was taken leaves the array short, which is reported
        // as an IOException.
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        return bytes;
        } finally {
            is.close();
        }
    }

    /**
     * 功能描述：Get the file name
     *
     * @return null if param is null,otherwise "abcdef.aa" in the param
     * "/sdcard/abcdef.aa"
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String res = path;
        // Only '/' counts as a separator: /sdcard/abcdef.aa gives abcdef.aa, a name with no slash
        // is returned unchanged, and a path ending in / gives an empty string.
        int start = path.lastIndexOf("/");
        if (start >= 0) {
            res = path.substring(start + 1, path.length());
        }
        return res;
    }

    /**
     * 功能描述：Get the file base name
     * Example: if the path = /sdcard/abcd.aa, it returns abcd.
     */
    public static String getBaseName(String path) {
        String fileName = FileUtils.getFileName(path);
        if (fileName != null) {
            // The last dot is used, so archive.tar.gz gives archive.tar and .profile gives an
            // empty string.
            int point = fileName.lastIndexOf(".");//获取标记文件后缀名的起始字符位置
            if (point >= 0) {
                fileName = fileName.substring(0, point);//提取.之前的内容为文件名
            }
        }

        return fileName;
    }

    /**
     * 功能描述：Get the file's extension;
     * Example: if the path = /sdcard/abcd.aa, it returns aa.
     *
     * @return the extension's name.null if no extension or path is null
     */
    public static String getFileExtension(String path) {
        String res = null;
        if (path != null) {
            // The last dot anywhere in the path is used and the result is lowercased, e.g.
            // /sdcard/Photo.JPG gives jpg.
            int point = path.lastIndexOf(".");
            if (point >= 0) {
                res = path.substring(point + 1, path.length()).toLowerCase();
            }
        }
        return res;
    }

    public static byte[] readFileBytes(final File file) throws IOException {
        InputStream in = null;
        try {
            if (!file.exists()) {
                throw new FileNotFoundException("File '" + file + "' does not exist");
            }
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canRead() == false) {
                throw new IOException("File '" + file + "' cannot be read");
            }
            in = new FileInputStream(file);
            // Sizes above Integer.MAX_VALUE are rejected before reading because readFully takes
            // the expected byte count as an int.
            long byteCount = file.length();
            if (byteCount > Integer.MAX_VALUE) {
                throw new IllegalArgumentException(
                        "Size cannot be greater than Integer max value: " + byteCount);
            }
            return StreamUtils.readFully(in, (int) byteCount);
        } finally {
            StreamUtils.closeQuietly((Closeable) in);
        }
    }

    public static String readText(String filename) {
        File fileForText = new File(filename);
        BufferedReader read = null;

        String value = "";
        try {
            read = new BufferedReader(new FileReader(fileForText));
            String temp = null;
            // readLine strips line endings, so lines are joined with no separator: a file holding
            // ab and cd on two lines gives abcd.
            while ((temp = read.readLine()) != null) {
                value += temp;
            }
            read.close();
        } catch (IOException ex) {
            // Any IOException, including a missing file, yields null; an empty file yields an
            // empty string.
            return null;
        } finally {
            try {
                read.close();
            } catch (Exception e) {
            }
        }
        return value;
    }

    /** The name a downloaded file of url is kept under in the caches (see FileCache). */
    public static String getCacheFileName(String url) {
        // Delegates to FileCache.toFileName and returns its result unchanged.
        return com.torvonix.android.common.utils.FileCache.toFileName(url);
    }
}
