package com.torvonix.android.common.share.provider.tencentweibo;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.MultipartRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * The multipart POST of the Tencent APIs (QZone and Tencent Weibo): one part per form field and,
 * with a file path, the picture as part "pic"; the trailer closes the body.
 */
public final class TencentWeiboRequest extends MultipartRequest {

    public TencentWeiboRequest(String url, Map<String, String> params, String filePath, ShareManager provider,
            Response.ErrorListener errorListener) {
        super(url, params, filePath, provider, errorListener);
    }

    @Override
    protected void writeFormParts(OutputStream out, Map<String, String> params) throws IOException {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            out.write((boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                    + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
    }

    @Override
    protected void writeFilePart(OutputStream out, String filePath) throws IOException {
        if (filePath != null) {
            out.write((boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(filePath);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write((trailer + "\r\n").getBytes("UTF-8"));
    }
}
