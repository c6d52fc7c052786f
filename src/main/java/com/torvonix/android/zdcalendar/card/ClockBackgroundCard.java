package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.ClockImageUtils;
import com.torvonix.android.zdcalendar.util.FrescoUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.ClockBgCardSchema;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.android.zdclock.util.StringUtils;

public class ClockBackgroundCard extends BaseCard {

	private View divider;
	SimpleDraweeView imageView;
	boolean enabled = true;

	com.baidu.mobad.feeds.NativeResponse baiduAd;
	private int dataType;
	private String imgUrl;
	CardJumpInfo jumpInfo;
	String adId;
	String sdkId;
	/**
	 * SDK id of the last ad request started; compared with sdkId so the same ad is not requested
	 * twice.
	 */
	private String lastLoadedId;
	/**
	 * Id sent with a click report, kept between clicks.
	 */
	String reportId;

	public ClockBackgroundCard(Context context) {
		super(context);
		initView();
	}

	public ClockBackgroundCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Builds two requests for the same image: a local file found from the clock text, and url.
	 * Clocks whose uuid is in the legacy key range list the remote request first, and all others
	 * list the local file first. The ordered array goes to buildController as its request list. An
	 * empty url skips loading and reports the failure straight to the error listener.
	 */
	private void loadImageUrl(String url) {
		String localImgPath = ClockImageUtils.findLocalImagePath(event.getText());
		SimpleDraweeView imageView = this.imageView;
		Clock clock = event;
		com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener = new ClockBackgroundImageErrorListener(this);
		if (!TextUtils.isEmpty(url)) {
			com.facebook.imagepipeline.request.ImageRequest localRequest = FrescoUtils.buildImageRequest(Uri.parse("file://" + localImgPath));
			com.facebook.imagepipeline.request.ImageRequest remoteRequest = FrescoUtils.buildImageRequest(Uri.parse(url));
			com.facebook.imagepipeline.request.ImageRequest[] requests;
			if (clock != null && IdUtil.isLegacyKeyRange(clock.getUuid())) {
				requests = new com.facebook.imagepipeline.request.ImageRequest[] {remoteRequest, localRequest};
			} else {
				requests = new com.facebook.imagepipeline.request.ImageRequest[] {localRequest, remoteRequest};
			}
			imageView.setController(FrescoUtils.buildController(
					imageView.getController(), null, listener, requests));
		} else {
			listener.onFailure("无效地址", new Throwable("无效地址"));
		}
	}

	private void initView() {
		inflateLayout(R.layout.clock_background_card_view);
		setBackgroundColor(getContext().getResources().getColor(R.color.white));
		divider = findViewById(R.id.divider);
		imageView = (SimpleDraweeView) findViewById(R.id.clock_bg_pic);
		// Center crop plus a placeholder from randomBgColor keeps the card filled until an image
		// arrives.
		imageView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
		imageView.getHierarchy().setPlaceholderImage(randomBgColor());
	}

	@Override
	protected final void onBindData() {
		// Without a schema the fields keep the values from the previous bind.
		if (schema != null) {
			// The cast assumes this card is bound only to ClockBgCardSchema; any other schema type
			// throws ClassCastException.
			ClockBgCardSchema clockBgSchema = (ClockBgCardSchema) schema;
			sdkId = clockBgSchema.getSdkId();
			dataType = clockBgSchema.getDataType();
			imgUrl = clockBgSchema.getImgUrl();
			jumpInfo = clockBgSchema.getJumpInfo();
			adId = clockBgSchema.getAdId();
		}
	}

	@Override
	public final void setData(Clock event, CardSchema schema) {
		super.setData(event, schema);
	}

	@Override
	protected final void onBindEmpty() {
	}

	@Override
	protected final void onInitView() {
		if (schema != null && schema.isPaddingBottom) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}

		// Stops when there is no clock or the schema's shouldLoad flag is off.
		if (event == null || !((ClockBgCardSchema) schema).getShouldLoad()) {
			return;
		}

		// Rebinding with the SDK id already requested ends here, so the ad is not fetched again.
		if (event == null || (sdkId != null && StringUtils.isEqual(lastLoadedId, sdkId))) {
			return;
		}

		boolean holidayClock = event != null
				&& !TextUtils.isEmpty(event.getText()) && event.getText().startsWith("http://img");

		if (holidayClock) {
			loadClockBackground();
			return;
		}

		if (dataType == 3) {
			// lastLoadedId is set before the request starts, so a second pass with the same id
			// stops at the check above even while the first load is still running. mIsSDKAdLoaded
			// additionally blocks a request when the schema already holds a loaded ad.
			if (StringUtils.isNotEmpty(sdkId) && !StringUtils.isEqual(lastLoadedId, sdkId)) {
				lastLoadedId = sdkId;
				if (StringUtils.isNotEmpty(sdkId) && !schema.mIsSDKAdLoaded) {
					loadBaiduAd(new ClockBackgroundAdListener(this), sdkId, schema);
				}
			}
		} else if (dataType == 2) {
			// An empty imgUrl leaves the view as it was and adds no click listener.
			if (StringUtils.isNotEmpty(imgUrl)) {
				imageView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
				loadImageUrl(imgUrl);
				imageView.setOnClickListener(new ClockBackgroundClickListener(this));
			}
		} else {
			loadClockBackground();
		}
	}

	final void loadClockBackground() {
		imageView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
		String imgUrl = event.getText();
		String localImgPath = ClockImageUtils.findLocalImagePath(imgUrl);
		if (!TextUtils.isEmpty(localImgPath)) {
			SimpleDraweeView imageView = this.imageView;
			com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener = new ClockBackgroundImageListener(this);
			if (!TextUtils.isEmpty(localImgPath)) {
				com.facebook.imagepipeline.request.ImageRequest localRequest = FrescoUtils.buildImageRequest(Uri.parse("file://" + localImgPath));
				imageView.setController(FrescoUtils.buildController(
						imageView.getController(), localRequest, listener, null));
			} else {
				listener.onFailure("无效地址", new Throwable("无效地址"));
			}
		} else if (TextUtils.isEmpty(imgUrl)) {
			ClockImageUtils.setClockBackground(imageView, event);
		} else {
			SimpleDraweeView imageView = this.imageView;
			com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener = new ClockBackgroundFallbackImageListener(this);
			if (!TextUtils.isEmpty(imgUrl)) {
				com.facebook.imagepipeline.request.ImageRequest remoteRequest = FrescoUtils.buildImageRequest(Uri.parse(imgUrl));
				imageView.setController(FrescoUtils.buildController(
						imageView.getController(), remoteRequest, listener, null));
			} else {
				listener.onFailure("无效地址", new Throwable("无效地址"));
			}
		}
	}

	@Override
	public final void onClickCard() {
		if (schema != null && getContext() != null) {
			// adId overrides lastLoadedId when both are set: with lastLoadedId "s1" and adId "a1"
			// the report carries "a1". If both are null, reportId keeps its value from an earlier
			// click.
			if (lastLoadedId != null) {
				reportId = lastLoadedId;
			}
			if (adId != null) {
				reportId = adId;
			}
			ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(),
					0, 0, 29,
					schema.position, event, -1, reportId);
		}
	}

	/** Shows the loaded ad's image; a failed load falls back to the clock's own background. */
	static void setAdImage(ClockBackgroundCard card, String url) {
		com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener = new ClockBackgroundImageErrorListener(card);
		// An empty url goes to the error listener's onFailure without replacing the view's
		// controller.
		if (!TextUtils.isEmpty(url)) {
			card.imageView.setController(FrescoUtils.buildController(
					card.imageView.getController(), FrescoUtils.buildImageRequest(Uri.parse(url)), listener, null));
		} else {
			listener.onFailure("无效地址", new Throwable("无效地址"));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
