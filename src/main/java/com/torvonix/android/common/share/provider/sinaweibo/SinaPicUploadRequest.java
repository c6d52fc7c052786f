package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.MultipartRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Multipart writer for the Weibo status upload. It writes each form field as a part, plus one
 * optional file part named pic.
 */
public final class SinaPicUploadRequest extends MultipartRequest {
    public SinaPicUploadRequest(String paramString1, Map<String, String> paramMap,
            String paramString2, ShareManager localSinaWeiboProvider, Response.ErrorListener paramErrorListener) {
        super(paramString1, paramMap, paramString2, localSinaWeiboProvider, paramErrorListener);
    }

    @Override
    protected final void writeFilePart(OutputStream paramOutputStream, String paramString)
            throws IOException {

        // With a null path, neither a file part nor the trailer is written.
        if (paramString != null) {
            StringBuilder localStringBuilder1 = new StringBuilder();
            localStringBuilder1.append(boundary).append("\r\n");
            localStringBuilder1.append("Content-Disposition")
                    .append(":")
                    .append("form-data")
                    .append("; name=\"pic\"; filename=\"news_image\"\r\n");
            // The file is always labelled image/png with the filename news_image, whatever the
            // file holds.
            localStringBuilder1.append("Content-Type").append(": ")
                    .append("image/png").append("\r\n\r\n");
            // getBytes() uses the platform default charset.
            byte[] arrayOfByte1 = localStringBuilder1.toString().getBytes();
            FileInputStream localFileInputStream = null;
            try {
                paramOutputStream.write(arrayOfByte1);

                localFileInputStream = new FileInputStream(paramString);
                // Copies the file in 51200-byte (50 × 1024) chunks. Only the i bytes actually read
                // are written.
                byte[] arrayOfByte2 = new byte[51200];
                for (;;) {
                    int i = localFileInputStream.read(arrayOfByte2);
                    if (i == -1) {
                        break;
                    }
                    paramOutputStream.write(arrayOfByte2, 0, i);
                }
                // One CRLF ends the file data. The trailer is then written after a further CRLF.
                paramOutputStream.write("\r\n".getBytes());
                StringBuilder localStringBuilder2 = new StringBuilder();
                localStringBuilder2.append("\r\n").append(trailer);
                paramOutputStream.write(localStringBuilder2
                        .toString().getBytes());
            } finally {
                // The file stream is closed even when a write throws.
                if (localFileInputStream != null)
                    localFileInputStream.close();
            }
        }
    }

    @Override
    protected final void writeFormParts(OutputStream paramOutputStream,
            Map<String, String> paramMap) throws IOException {

        // Each map entry becomes its own part, in the map's iteration order.
        Iterator localIterator = paramMap.keySet().iterator();
        while (localIterator.hasNext()) {
            String str1 = (String) localIterator.next();
            StringBuilder localStringBuilder = new StringBuilder(10);
            localStringBuilder.setLength(0);
            localStringBuilder.append(boundary).append("\r\n");
            localStringBuilder.append("content-disposition: form-data; name=\"")
                    .append(str1).append("\"\r\n\r\n");
            String str2 = (String) paramMap.get(str1);
            // A null value is written as the text "null", because StringBuilder.append(String)
            // does that.
            localStringBuilder.append(str2).append("\r\n");
            byte[] arrayOfByte = localStringBuilder.toString().getBytes();
            paramOutputStream.write(arrayOfByte);
        }
    }
}
