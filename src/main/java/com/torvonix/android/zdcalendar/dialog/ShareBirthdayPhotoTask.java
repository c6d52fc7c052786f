/*
 * Prepares and shares the star's header image from GuidShareBirthdayPage. The loading view shows
 * first. A background thread then copies the header bitmap and draws it onto a white canvas,
 * storing the result in page.screenshot. Back on the main thread, the image is shared with a title
 * naming the current star. A missing screenshot or a failed share shows the share error, while a
 * missing star ends the task silently.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.model.MenuItem2;

/**
 * 准备分享的图片，将头像图片绘制到白色背景上
 */

final class ShareBirthdayPhotoTask extends AsyncTask<Void, Integer, Void> {

	/** 分享类型 */
	final int shareType;

	final GuidShareBirthdayPage page;
	
	ShareBirthdayPhotoTask(GuidShareBirthdayPage page, int shareType) {
		
		this.page = page;
		this.shareType = shareType;
	}

	@Override
	protected void onPreExecute() {
		page.loadingLayout.showLoading();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The work is stored in page.screenshot rather than returned, so the task's result is
		// always null.
		return prepareShareBitmap();
	}

	@Override
	protected void onPostExecute(Void result) {

		page.loadingLayout.hide();
		// page.screenshot is left untouched when the header has no bitmap or preparation throws,
		// so this check sees whatever value it held before the task ran.
		if (page.screenshot == null) {
			GuidShareBirthdayPage.showShareError(page);
			return;
		}

		MenuItem2 currentStar = page.getCurrentStar();
		if (currentStar == null) {
			return;
		}

		String title = String.format("我和%s同一天生日", currentStar.getTitle());
		String description = page.getContext().getString(R.string.guid_birthday_share_weixin_des);

		boolean successed = false;
		// Only types 2 and 3 share, differing only in the last flag passed to shareScreenshot. Any
		// other type leaves successed false and shows the share error.
		switch (shareType) {
		case 2:
			successed = GuidShareBirthdayPage.shareScreenshot(page, title, description, false);
			break;
			
		case 3:
			successed = GuidShareBirthdayPage.shareScreenshot(page, title, description, true);
			break;
			
		default:
			break;
			
		}
		
		if (!successed) {
			GuidShareBirthdayPage.showShareError(page);
		}
	}
	
	private Void prepareShareBitmap() {
		
		try {
			BitmapDrawable drawable = (BitmapDrawable)page.starHeaderView.getDrawable();
			if (drawable == null) {
				return null;
			}
			
			Bitmap shareBitmap = drawable.getBitmap();
			if (shareBitmap == null) {
				return null;
			}
			
			// Works on a copy and recycles it once createScreenshot has drawn it into a separate
			// bitmap.
			Bitmap copyBitmap = shareBitmap.copy(shareBitmap.getConfig(), false);
			page.screenshot = copyBitmap != null ? createScreenshot(copyBitmap) : null;
			if (copyBitmap != null) {
				copyBitmap.recycle();
			}

		} catch (Throwable e) {
			// Any error, including a header drawable that is not a BitmapDrawable, is only logged,
			// and onPostExecute still runs.
			Log.e("Share", e.toString());
		}
		return null;
	}


	private Bitmap createScreenshot(Bitmap copyBitmap) {
		final int width = copyBitmap.getWidth();
		final int height = copyBitmap.getHeight();

		// The new bitmap has the same size and config as the copy. Filling it with white first
		// makes transparent pixels of the avatar appear white in the share image.
		Bitmap newBitmap = Bitmap.createBitmap(width, height, copyBitmap.getConfig());
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(Color.WHITE);

		// Source and destination rectangles are equal, so the image is drawn unscaled at the
		// origin.
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(copyBitmap, src, dst, null);
		canvas.save();
		return newBitmap;
	}

}
