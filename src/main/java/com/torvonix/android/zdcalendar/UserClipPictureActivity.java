/*
 * Shows a picture from a file path or a content URI in ClipView, lets the user rotate it, and on
 * confirm returns the view's result path to the caller. The intent decides whether cropping is
 * used. The clip frame is a screen-wide square placed below a top margin, and it is used only when
 * the need-cut flag is true and the clip mode is not 1. Otherwise the frame and top shade are
 * hidden and the rotate bar is aligned to the top with a transparent background.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.view.ClipView;

public class UserClipPictureActivity extends Activity implements View.OnClickListener {

	ClipView clipView;
	private boolean needClip = true;
	/**
	 * -1 until onCreate runs. If the intent lacks the extra it becomes 1, which also turns
	 * cropping off.
	 */
	private int clipWhat = -1;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.sure:
				String path = clipView.getResult();
				Intent intent = new Intent();
				// RESULT_OK is returned even when the result path is null; the caller then gets an
				// intent without user_bitmap.
				if (path != null) {
					intent.putExtra("user_bitmap", path);
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case R.id.cancel:
				// Cancel sets no result, so the caller receives RESULT_CANCELED.
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.user_clip_picture_layout);

		clipView = (ClipView) findViewById(R.id.clipview);
		findViewById(R.id.rotate_left).setOnClickListener(new RotateLeftClickListener(this));
		findViewById(R.id.rotate_right).setOnClickListener(new RotateRightClickListener(this));
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

		String userPhotoPath = getIntent().getStringExtra("user_bitmap");
		clipWhat = getIntent().getIntExtra("user_bitmap_clip_what", 1);
		needClip = getIntent().getBooleanExtra("extra_key_clip_view_need_cut", true);
		// Mode 1 disables cropping whatever the need-cut extra says.
		if (clipWhat == 1) {
			needClip = false;
		}

		int pxClipFrameTopMargin = getApplicationContext().getResources().getDimensionPixelSize(
				R.dimen.pic_clip_frame_top_margin);
		int screenWidth = DisplayInfo.getScreenWidth(getApplicationContext());
		// Square clip area: on a 1080-pixel-wide screen with a 48 px margin it spans (0,48) to
		// (1080,1128), and the frame view below is sized to 1080 × 1080 to match.
		Rect clipRect = new Rect(0, pxClipFrameTopMargin, screenWidth, pxClipFrameTopMargin + screenWidth);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.clip_frame).getLayoutParams();
		params.height = screenWidth;
		params.width = screenWidth;
		findViewById(R.id.clip_frame).setLayoutParams(params);

		if (!needClip) {
			findViewById(R.id.clip_frame).setVisibility(View.INVISIBLE);
			findViewById(R.id.top_shade).setVisibility(View.INVISIBLE);
			LinearLayout rotateLayout  = (LinearLayout) findViewById(R.id.rotate_layout);
			rotateLayout.setBackgroundResource(R.color.transparent);
			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)rotateLayout.getLayoutParams();
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		clipView.setUseFrame(needClip);

		// The file path wins; the URI extra is read only when the path is null or empty.
		if (TextUtils.isEmpty(userPhotoPath)) {
			Uri userPhotoUri = getIntent().getParcelableExtra("user_bitmap_uri");
			clipView.setImageUri(userPhotoUri, clipRect, clipWhat);
		} else {
			clipView.setImagePath(userPhotoPath, clipRect, clipWhat);
		}
	}


	@Override
	protected void onDestroy() {
		// Releases the view's bitmap before the activity is torn down.
		clipView.recycleBitmap();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.onResume(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop.
		FlurryReporter.initFlurry(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryReporter.endFlurrySession(this);

	}
}
