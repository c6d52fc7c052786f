/*
 * Builds share links and starts the share screen. A fromType code picks the base URL, the type
 * query value, a log label and a subtitle, with each method switching on its own set of codes. For
 * example, 4 shares the titlepage type and the cover_story subtitle with 0 but has its own log
 * label, and 5 sets only a subtitle. startShareActivity builds an image link and a site link,
 * scales the bitmap to a preview and hands all of it to ShareActivity. saveBitmapForShare writes a
 * bitmap to a JPEG file.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ShareActivity;
import com.torvonix.android.zdcalendar.analytics.EventLogger;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public final class ShareUtils {
	/**
	 * Codes 1 and 6 use the festival base URL string, and all others use the general one.
	 */
	public static Uri getShareUri(Context context, int fromType, Date date, String extraData) {
		String shareBaseUrl;

		if (fromType == 1 || fromType == 6) {
			shareBaseUrl = context.getString(R.string.share_festival_base_url);
		} else {
			shareBaseUrl = context.getString(R.string.share_base_url);
		}
		return buildShareUri(shareBaseUrl, fromType, date, extraData);
	}

	/**
	 * Adds lang (the full locale, e.g. zh_CN), region (the country), time (date as yyyy-MM-dd in
	 * the default zone) and type. Codes outside 0–4 and 6 send an empty type, and target is added
	 * only for a non-null extraData.
	 */
	private static Uri buildShareUri(String shareBaseUrl, int fromType, Date date, String extraData) {
		String lang = Locale.getDefault().toString();
		String country = Locale.getDefault().getCountry();
		String time = DateTimeUtils.formatDate(date, "yyyy-MM-dd");

		String type = "";
		switch (fromType) {
		case 0:
		case 4:
			type = "titlepage";
			break;
		case 1:
		case 6:
			type = "festival";
			break;
		case 2:
			type = "almanac";
			break;
		case 3:
			type = "constellation";
			break;
		}

		Uri.Builder builder = Uri.parse(shareBaseUrl).buildUpon()
				.appendQueryParameter("lang", lang)
				.appendQueryParameter("region", country)
				.appendQueryParameter("time", time)
				.appendQueryParameter("type", type);

		if (extraData != null) {
			builder.appendQueryParameter("target", extraData);
		}

		return builder.build();
	}

	/**
	 * Writes to a time-named .jpg under the external directory when storage is available, creating
	 * the directory first; otherwise it writes under the activity's cache directory. It returns ""
	 * if the directory can't be created.
	 */
	public static String saveBitmapForShare(Activity activity, Bitmap bitmap) {
		String sdDir = "";
		if (StorageUtils.isSdCardAvailable()) {
			String dirPath = StorageUtils.toDirectoryPath(StorageUtils.getSdCardPath(".zdcalendar/share_bitmap"));
			try {
				StorageUtils.createDirectory(dirPath);
				sdDir = dirPath;
			} catch (IOException ignored) {
				return "";
			} catch (StorageUtils.StorageException ignored) {
				return "";
			}
		} else {
			sdDir = StorageUtils.toDirectoryPath(activity.getCacheDir().getPath());
		}
		String imagePath = sdDir + System.currentTimeMillis() + ".jpg";
		BitmapUtils.saveBitmap(bitmap, imagePath);
		return imagePath;
	}

	public static void startShareActivity(Activity activity,
											int fromType,
	                                      String text,
	                                      Bitmap bitmap,
	                                      boolean showZDFamilySuffix,
										  Date date,
										  String extraData) {
		// The image link carries the same query parameters as the site link, on the
		// share_base_image_url base.
		Uri imageUrl = buildShareUri(
				activity.getString(R.string.share_base_image_url),
				fromType, date, extraData);
		String siteUrl = ShareUtils.getShareUri(
				activity, fromType, date, extraData).toString();
		String fromSuffix = showZDFamilySuffix ? activity.getString(R.string.share_from_zdcalendar) : "";
		String extraText = activity.getString(R.string.share_extra_text,
				siteUrl, fromSuffix);
		int width = activity.getResources().getDimensionPixelSize(R.dimen.share_dialog_photo_width);
		// Keeps the bitmap's aspect ratio at the dialog width, multiplying before dividing so
		// integer math keeps precision; a 1080x1920 bitmap at width 540 gives height 960. The
		// bitmap width must be non-zero.
		int height = width * bitmap.getHeight() / bitmap.getWidth();
		Bitmap preview = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// Code 5 and any unlisted code leave the log label null.
		String typeForLog = null;
		switch (fromType) {
			case 2:
				typeForLog = "黄历";
				break;
			case 3:
				typeForLog = "星座运势";
				break;
			case 0:
				typeForLog = "每日封面";
				break;
			case 6:
				typeForLog = "补假日";
				break;
			case 1:
				typeForLog = "节日节气";
				break;
			case 4:
				typeForLog = "天气";
				break;
		}

		EventLogger.logKeyValue("分享点击", "功能模块", typeForLog);

		Intent intent = new Intent(activity, ShareActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("extraText", extraText);
		intent.putExtra("imageUrl", imageUrl.toString());
		intent.putExtra("preview", preview);
		// Code 5 shares its subtitle with 6, and a code with no match gets an empty subtitle.
		int resourceId = 0x0;
		switch (fromType) {
		case 0:
		case 4:
			resourceId = R.string.cover_story;
			break;
		case 1:
			resourceId = R.string.app_festival_query;
			break;
		case 5:
		case 6:
			resourceId = R.string.bubanfangjiaxiangqing;
			break;
		case 2:
			resourceId = R.string.almanac;
			break;
		case 3:
			resourceId = R.string.app_astrology;
			break;
		}
		String secondTitle = resourceId == 0 ? "" : activity.getString(resourceId);
		intent.putExtra("secondTitle", secondTitle);
		intent.putExtra("siteUrl", siteUrl);
		intent.putExtra("typeForLog", typeForLog);
		intent.putExtra("isUploadImage", false);
		// The result returns to this activity's onActivityResult with request code 1001.
		activity.startActivityForResult(intent, 1001);
	}
}
