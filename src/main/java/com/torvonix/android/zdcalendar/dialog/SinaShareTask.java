/*
 * Shares the birthday page to Sina. In the background, it registers the page's clock for the sina
 * channel to get share text, captures the page's root view, composes the capture with that text
 * into a share image and stores it in the local cache. On the main thread, it builds the post text
 * and calls shareToSina with the cached name.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.BitmapUtils;
import com.torvonix.android.zdcalendar.util.QrShareImage;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.logic.image.ImageUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

final class SinaShareTask extends AsyncTask<Void, Integer, String> {

	final GuidShareBirthdayPage page;
	
	SinaShareTask(GuidShareBirthdayPage page) {
		this.page = page;
	}
	
	@Override
	protected void onPreExecute() {
		page.loadingLayout.showLoading();
	}
	
	@Override
	protected String doInBackground(Void... params) {

		String url = null;
		
		// 加载新浪分享数据
		String[] texts = page.clockShareService.registerClock(page.shareClock, "sina");
		// Only the first entry is used, but fewer than two entries count as failure and return
		// null before any screenshot is taken.
		if (texts != null && texts.length >= 2) {
			page.shareText = texts[0];
		} else {
			return url;
		}

		// 截屏并合成分享图片
		url = uploadShareImage();
		return url;
	}


	@Override
	protected void onPostExecute(String url) {
		page.loadingLayout.hide();
		// A failure in either background step ends here with the bad-network toast.
		if (TextUtils.isEmpty(page.shareText) || TextUtils.isEmpty(url)) {
			ToastUtils.showCenteredToast(page.getContext(), R.string.wx_share_bad_network);
			return;
		}

		// 生成分享文字
		String shareText = String.format("#我和明星同一天生日#我&%s%s同一天过生日", page.getCurrentStar().getTitle(), page.dateView.getText());
		// The post text is built from the current star's title and the date view text, and is
		// passed as both of the first two arguments.
		page.shareToSina(shareText, shareText, page.buildShareUrl(), url);
	}
	
	
	/**
	 * 将页面截屏，合成分享图片并保存到本地缓存
	 * 
	 * @return 保存图片后，返回缓存文件名，合成失败则返回 null
	 */
	private String uploadShareImage() {

		// The page context must be an Activity, because the screenshot step casts it to one.
		String url = null;
		// 截屏
		String imagePath = BitmapUtils.saveViewAsBitmap((Activity)page.getContext(), page.rootView);
		Bitmap screenshot = CacheManager.getInstance(page.getContext()).loadBitmap(imagePath);
		
		// 合成图片
		Bitmap shareBitmap = QrShareImage.buildShareImage(page.getContext(), screenshot, page.shareText);
		if (shareBitmap == null) {
			url = null;
		} else {

			// 生成文件名失败时沿用截屏文件名
			url = imagePath;
			// 保存图片到文件
			try {
				// On either exception the screenshot path stays as the name, and the composed
				// bitmap is still saved to the local cache under it below.
				url = ImageUtils.bitmapToFileName(shareBitmap);
			} catch (NoSuchAlgorithmException e) {
				Log.e("Share", e.toString());
			} catch (IOException e) {
				Log.e("Share", e.toString());
			}
			CacheManager.getInstance(page.getContext()).saveBitmap(CacheManager.CacheType.Local, url, shareBitmap);
		}
		return url;
	}
}
