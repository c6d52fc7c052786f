/*
 * Helpers for naming images by content and building their remote URL: bitmapToFileName compresses
 * the bitmap to JPEG at quality 100 and names it by the SHA-1 hex of those bytes plus ".jpg", so
 * bitmaps that compress to the same bytes get the same name.
 */
package com.torvonix.android.zdclock.logic.image;

import android.graphics.Bitmap;

import com.torvonix.common.screen.Sha1Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public final class ImageUtils {

	public static String bitmapToFileName(Bitmap bitmap) throws IOException, NoSuchAlgorithmException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		String fileName = Sha1Util.sha1Hex(outputStream.toByteArray()) + ".jpg";
		outputStream.close();
		
		return fileName;
	}
	
	public static String buildImageUrl(final String fileName) {
		return "http://img.cdn.example/pic" + File.separator + fileName;
	}
	
}
