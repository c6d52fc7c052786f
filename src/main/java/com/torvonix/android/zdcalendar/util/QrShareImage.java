/*
 * Builds a share image. The given picture is drawn at the top of a 640-pixel-wide canvas, with a
 * background strip below it holding a QR code of the url that carries a logo at its centre.
 * encodeQrCode renders the url into a black-and-white bitmap, and buildShareImage stamps the logo,
 * scales the picture and composes the result in RGB_565. Null comes back when the url is empty,
 * the picture is null, QR encoding fails or a needed bitmap is null.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.Hashtable;

public final class QrShareImage {

    public static Bitmap buildShareImage(Context context, Bitmap bitmap, String url) {
        Bitmap shareBitmap = null;

        if (StringUtils.isNotEmpty(url) && bitmap != null) {
            Bitmap qrCodeBitmap = encodeQrCode(url);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.outHeight = 64;
            opts.outWidth = 64;
            Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qrcode_icon_36, opts);

            if (qrCodeBitmap != null) {
                // Centres the 64 by 64 logo, e.g. a 250-pixel code gives left and top of 93.
                final int left = (qrCodeBitmap.getWidth() - 64) / 2;
                final int top = (qrCodeBitmap.getHeight() - 64) / 2;
                Rect dst = new Rect(left, top, left + 64, top + 64);
                // The source rectangle takes only the top-left 64 by 64 pixels of the decoded
                // logo.
                new Canvas(qrCodeBitmap).drawBitmap(logoBitmap, new Rect(0, 0, 64, 64), dst, null);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 300;
                options.outWidth = 640;
                options.inSampleSize = 1;
                options.inPurgeable = true;
                options.inJustDecodeBounds = false;

                Bitmap shareBg = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.qrcode_bg_640, options), 300.0);

                if (bitmap.getWidth() != 640) {
                    // Height that keeps the aspect ratio at width 640: a 1080 by 1920 picture
                    // gives 640 * 1920 / 1080 = 1137 after integer division.
                    final int scalHeight = ((640 * bitmap.getHeight()) / bitmap.getWidth());
                    final Bitmap scalBitmap = BitmapUtils.scaleBitmap(bitmap, scalHeight);

                    recycleBitmap(bitmap);
                    bitmap = scalBitmap;
                }

                if (bitmap != null && shareBg != null) {
                    // The canvas is 640 wide and as tall as the picture plus the background strip,
                    // which starts right below the picture.
                    shareBitmap = Bitmap.createBitmap(640, bitmap.getHeight() + shareBg.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(shareBitmap);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    canvas.drawBitmap(shareBg, 0, bitmap.getHeight(), null);

                    // Centres the code on the point 150 pixels right of and 150 pixels below the
                    // strip's top-left corner; a 250-pixel code lands at x 25, 25 pixels into the
                    // strip.
                    canvas.drawBitmap(qrCodeBitmap, 150 - qrCodeBitmap.getHeight() / 2,
                            bitmap.getHeight() + (150 - qrCodeBitmap.getHeight() / 2), null);

                    recycleBitmap(bitmap);
                    recycleBitmap(shareBg);
                    recycleBitmap(qrCodeBitmap);
                }
            }
        }

        return shareBitmap;
    }

    // 生成二维码位图，失败时返回 null
    private static Bitmap encodeQrCode(String url) {
        Bitmap bitmap = null;

        final Hashtable<EncodeHintType, Object> hints
        = new Hashtable<EncodeHintType, Object> ();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H is the highest error correction, which leaves the code readable with the logo
        // covering its centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);

    	int QRcodeWidth = 250;
    	int QRcodeHeight = 250;
        try {
            final BitMatrix matrix =
                new MultiFormatWriter().encode(url,
                    BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeHeight, hints);
            if (matrix != null) {
                int w = matrix.getWidth();
                int h = matrix.getHeight();
                int[] data = new int[w * h];
                // Fills pixels row by row at index y * w + x, opaque black for set modules and
                // opaque white otherwise.
                for (int y = 0; y < h; y++) {
                    int offset = y * w;
                    for (int x = 0; x < w; x++) {
                        final boolean isBlack = matrix.get(x, y);
                        if (isBlack) {
                            data[offset + x] = 0xff000000;
                        } else {
                            data[offset + x] = 0xffffffff;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(data, 0, w, 0, 0, w, h);
            }
        } catch (WriterException e) {
            bitmap = null;
        }

        return bitmap;
    }

    private static void recycleBitmap(final Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
