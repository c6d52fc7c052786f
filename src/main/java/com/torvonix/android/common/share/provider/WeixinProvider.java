/*
 * Shares text or webpage messages through the WeChat SDK and opens a QR-code follow page in the
 * WeChat app, acting as one ShareManager provider. The constructor creates the IWXAPI handle with
 * the configured app key and registers it, and every send goes through that handle. shareContent
 * picks the message builder from MessageParams.scene. Each builder wraps the content in a
 * WXMediaMessage, sets a transaction id and a scene, and calls sendReq.
 */
package com.torvonix.android.common.share.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.utils.BitmapUtils;

public final class WeixinProvider extends ShareManager {
	/**
	 * Created once in the constructor and used by isApiSupported and both senders; it is never
	 * replaced.
	 */
	private IWXAPI api;

	public static final class MessageParams extends ShareManager.ShareContent {
		// 0: text message, 2: webpage message
		public int scene;

		public String title;

		public Bitmap thumbnail;

		/**
		 * Read only for webpage messages; when true, thumbnails with more than 32768 bytes of
		 * pixel data are shrunk before sending.
		 */
		public boolean compressThumbnail = false;

		/**
		 * When true, a webpage message goes to the timeline scene, otherwise to a chat session;
		 * text messages ignore it.
		 */
		public boolean timeline;

		public String url;
	}

	public static final class QrCodeParams extends ShareManager.ShareParams {
		public String qrcodeInfoUrl;
	}
	
	public WeixinProvider(Context context, ShareConfig config) {
		super(context, config);

		String appKey = getConfig().getAppKey();

		api = WXAPIFactory.createWXAPI(getContext(), appKey, true);
		api.registerApp(appKey);
	}

	/**
	 * Builds a request id from the prefix and the current time in milliseconds, e.g. "text"
	 * followed by the millis value; a null prefix yields the millis alone. Two calls in the same
	 * millisecond with the same prefix give the same id.
	 */
	private static String transactionId(String prefix) {
		return prefix == null ? String.valueOf(System.currentTimeMillis())
				: prefix + System.currentTimeMillis();
	}

	@Override
	public void release() {

	}

	@Override
	public String getName() {
		return "Weixin";
	}

	@Override
	public void followAccount(ShareParams params) {
		// The cast throws ClassCastException unless params is a QrCodeParams.
		String qrcodeInfoUrl = ((QrCodeParams) params).qrcodeInfoUrl;
		if (TextUtils.isEmpty(qrcodeInfoUrl)) {
			throw new IllegalArgumentException(
					"FollowParams.qrcodeInfoUrl cannot be empty!");
		}

		try {
			Intent intent = new Intent();
			// NEW_TASK lets the activity start from a non-Activity context such as the application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.qrcode.GetQRCodeInfoUI"));
			intent.setData(Uri.parse(qrcodeInfoUrl));
			getContext().startActivity(intent);
		} catch (Exception e) {
			// Falls back to a plain ACTION_VIEW of the same URL when the explicit WeChat screen
			// can't be started; if that also fails, the listener, if set, gets code 3.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(qrcodeInfoUrl));
				getContext().startActivity(intent);
			} catch (Exception e2) {
				if (getListener() != null) {
					getListener().onError(this, 3, e2);
				}
			}
		}
	}

	@Override
	public void shareContent(ShareContent content) {
		MessageParams params = (MessageParams) content;
		// Any scene other than 0 or 2 sends nothing and reports nothing.
		if (params.scene == 0) {
			sendTextMessage(params);
		} else if (params.scene == 2) {
			sendWebpageMessage(params);
		}
	}

	@Override
	public boolean isApiSupported() {
		// Compares the API level the installed app reports with a fixed minimum; the result is
		// true only at or above it.
		return api.getWXAppSupportAPI() >= 0x21020001;
	}

	private void sendTextMessage(MessageParams params) {
		String text = params.text;

		WXTextObject textObject = new WXTextObject();
		textObject.text = text;

		WXMediaMessage wxMsg = new WXMediaMessage();
		wxMsg.mediaObject = textObject;
		// The text also becomes the message description.
		wxMsg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = transactionId("text");
		req.message = wxMsg;
		// Text messages always go to a chat session, never to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	private void sendWebpageMessage(MessageParams params) {
		Bitmap thumbnail = params.thumbnail;
		String title = params.title;
		String text = params.text;
		String webpageUrl = params.url;
		boolean sharingToTimeline = params.timeline;
		boolean compressThumbnail = params.compressThumbnail;

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		if (!TextUtils.isEmpty(title)) {
			msg.title = title;
		}

		if (!TextUtils.isEmpty(text)) {
			msg.description = text;
		}

		if (thumbnail != null) {
			// Estimates the thumbnail's raw size as bytes per row times rows; e.g. a 100x100
			// ARGB_8888 bitmap gives 400 * 100 = 40000, which exceeds 32768 and is scaled when
			// compression is on.
			int thumbLen = thumbnail.getRowBytes() * thumbnail.getHeight();
			// When compression isn't requested, the thumbnail is sent at full size whatever its
			// size.
			if (!compressThumbnail || thumbLen <= 32768) {
				msg.thumbData = BitmapUtils.toByteArray(thumbnail, false);
			} else {
				int width = thumbnail.getWidth();
				int height = thumbnail.getHeight();
				int maxSize = 90;
				// scale the longer side down to maxSize, keeping the aspect ratio
				if (width > height) {
					// Example: a 200x100 bitmap gets height 100 * 90 / 200 = 45 and width 90;
					// integer division truncates.
					height = height * maxSize / width;
					width = maxSize;
				} else {
					width = width * maxSize / height;
					height = maxSize;
				}

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumbnail,
						width, height, true);

				// The scaled bitmap is passed with true, while full-size thumbnails pass false.
				msg.thumbData = BitmapUtils.toByteArray(scaledBitmap, true);
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.scene = sharingToTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// The scene number is put before "webpage", so timeline and session shares get different
		// ids.
		req.transaction = transactionId(req.scene + "webpage");
		req.message = msg;

		api.sendReq(req);
	}
}
