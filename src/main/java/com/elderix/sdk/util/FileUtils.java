/*
 * Small file helpers for recursive deletion, whole-file text writes, line-joined text reads and a
 * hash comparison. The read and write methods swallow I/O errors. They signal failure through a
 * false result or return whatever text was gathered before the error, so a caller cannot tell an
 * empty file from a failed read by the result alone.
 */
package com.elderix.sdk.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public final class FileUtils {
    /**
     * Works depth first, removing children before their directory, because File.delete fails on a
     * directory that is not empty; failed deletions are ignored.
     */
    public static void deleteRecursively(File base) {
        if (base == null || !base.exists())
            return;

        final File[] files = base.listFiles();
        // listFiles returns null for a plain file or on an I/O error, so a base that is a plain
        // file is deleted directly here.
        if (files == null || files.length == 0) {
            base.delete();
            return;
        }

        for(File file : files) {
            if (file.isFile()) {
                file.delete();
            } else {
                deleteRecursively(file);
            }
        }
        base.delete();
    }

    /**
     * Overwrites rather than appends, because the second FileWriter argument is false; returns
     * false if opening or writing throws.
     */
    public static boolean writeTextFile(String filePath, String content) {
        boolean ret = true;
        BufferedWriter writer = null;

        try {
            writer = new BufferedWriter(new FileWriter(filePath, false));
            writer.write(content);

            writer.flush();
            writer.close();
        } catch (Exception e) {
            ret = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }

        return ret;
    }




    /**
     * True only for a non-null hash, an existing file and an equal result from
     * DeviceInfo2.computeHash; the comparison is case-sensitive.
     */
    public static boolean hasMatchingHash(String path, String hash) {
        return hash != null && new File(path).exists() && hash.equals(DeviceInfo2.computeHash(path));
    }

    /**
     * Returns null only when the file does not exist. Otherwise each line is followed by the
     * delimiter, so "a\nb" read with "," gives "a,b," with a trailing delimiter.
     */
    public static String readTextFile(String fileURL, String delimiter, String encoding) {
        String retStr = null;
        StringBuilder builder = new StringBuilder("");
        InputStreamReader fileInputStream = null;
        BufferedReader reader = null;

        try {
            final File file = new File(fileURL);
            if (!file.exists()) return retStr;

            fileInputStream = new InputStreamReader(new FileInputStream(fileURL),
                    encoding);
            reader = new BufferedReader(fileInputStream);


            String line;
            while (null != (line = reader.readLine())) {
                // readLine strips the line terminator, so the delimiter is the only separator
                // kept.
                builder.append(line).append(delimiter);
            }

        } catch (Exception e) {
        } finally {
            try {
                fileInputStream.close();
                fileInputStream = null;
                reader.close();
                reader = null;
            } catch (Exception e) {
            }
        }

        retStr = builder.toString();
        return retStr;
    }


    /**
     * Joins lines with no separator, so line breaks are lost and "a\nb" becomes "ab". It returns
     * null only for a missing file and logs any read error.
     */
    public static String readFileContent(String filePath, String encoding) {
        String readContent = null;
        StringBuilder sb = new StringBuilder("");
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        try {
            final File file = new File(filePath);
            if (!file.exists())
                return readContent;

            streamReader = new InputStreamReader(
                    new FileInputStream(filePath), encoding);
            reader = new BufferedReader(streamReader);

            String line;
            while (null != (line = reader.readLine())) {
                sb.append(line);
            }
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            try {
                if (streamReader != null) {
                    streamReader.close();
                    streamReader = null;
                }

                if (reader != null) {
                    reader.close();
                    reader = null;
                }
            } catch (Exception ex) {
                Logger.e(ex);
            }
        }
        readContent = sb.toString();
        return readContent;
    }
}
