/*
 * Writes the multipart body for Weibo status posts using the inherited boundary and trailer
 * fields. writeFormParts emits one text part per form field. writeFilePart appends the picture
 * file as a part named pic and then the closing trailer.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.MultipartRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public final class SinaPicUploadRequest extends MultipartRequest {
    public SinaPicUploadRequest(String url, Map<String, String> params,
            String filePath, ShareManager provider, Response.ErrorListener errorListener) {
        super(url, params, filePath, provider, errorListener);
    }

    @Override
    protected final void writeFilePart(OutputStream out, String filePath)
            throws IOException {

        // A null path writes nothing, not even the trailer; publishStatus passes null for posts in
        // URL mode.
        if (filePath != null) {
            StringBuilder header = new StringBuilder();
            header.append(boundary).append("\r\n");
            // The part name is pic and the filename is fixed; the content type is always given as
            // image/png whatever the file holds.
            header.append("Content-Disposition")
                    .append(":")
                    .append("form-data")
                    .append("; name=\"pic\"; filename=\"news_image\"\r\n");
            header.append("Content-Type").append(": ")
                    .append("image/png").append("\r\n\r\n");
            // getBytes uses the platform default charset for the header text.
            byte[] headerBytes = header.toString().getBytes();
            FileInputStream in = null;
            try {
                out.write(headerBytes);

                in = new FileInputStream(filePath);
                // Copies the file in 51200-byte (50 × 1024) chunks. Only the bytes actually read
                // are written.
                byte[] buffer = new byte[51200];
                for (;;) {
                    int count = in.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    out.write(buffer, 0, count);
                }
                // The CRLF ends the file part; the further CRLF plus trailer closes the whole
                // body.
                out.write("\r\n".getBytes());
                StringBuilder ending = new StringBuilder();
                ending.append("\r\n").append(trailer);
                out.write(ending
                        .toString().getBytes());
            } finally {
                // The file is closed even if a write throws, and the IOException still reaches the
                // caller.
                if (in != null)
                    in.close();
            }
        }
    }

    @Override
    protected final void writeFormParts(OutputStream out,
            Map<String, String> params) throws IOException {

        // Each field becomes the boundary, CRLF, a content-disposition line naming the key, a
        // blank line, then the value and CRLF; for example status=hi ends with name="status", a
        // blank line and hi.
        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            StringBuilder part = new StringBuilder(10);
            part.setLength(0);
            part.append(boundary).append("\r\n");
            part.append("content-disposition: form-data; name=\"")
                    .append(key).append("\"\r\n\r\n");
            String value = params.get(key);
            part.append(value).append("\r\n");
            byte[] bytes = part.toString().getBytes();
            out.write(bytes);
        }
    }
}
