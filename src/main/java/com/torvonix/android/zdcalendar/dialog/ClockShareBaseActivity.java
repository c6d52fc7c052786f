/*
 * Base activity for screens that share a clock. onCreate reads the clock and a broadcast flag from
 * the launching intent, finds the share container and then hands off to the subclass's setupViews.
 * shareToSinaWeibo either posts the prepared content at once or, when not yet authorized, starts
 * authorization instead. A successful share sets RESULT_OK through onShareSucceeded; otherwise the
 * result stays RESULT_CANCELED. onDestroy cancels any pending background task.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.sinaweibo.SinaWeiboProvider;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.async.BackgroundTask;
import com.torvonix.android.zdclock.model.Clock;

public abstract class ClockShareBaseActivity extends Activity implements View.OnClickListener {

	ShareListener 				listener 		= new ActivityCallbackAdapter(this);
	protected ViewGroup 		shareContainer;
	protected Clock 			shareClock;
	protected Boolean 			needSendBroadcast;


	/**
	 * Starts as RESULT_CANCELED, so a user who leaves without a successful share reports
	 * cancellation to the caller.
	 */
	protected int 				resultCode 		= RESULT_CANCELED;
	protected ShareManager.ShareContent shareInfo;
	private BackgroundTask<Void, Void, Void> pendingTask;
	int 						retryCount 		= 0;


	public interface ShareListener {
	}

	protected abstract void setupViews();
	
	/**
	 * Content is built only when the returned manager is a SinaWeiboProvider; for any other
	 * manager shareInfo stays null, and nothing is posted even when authorized.
	 */
	protected final void shareToSinaWeibo(String shareText, String imagePath) {
		ShareManager instance = ShareManager.getInstance(getApplicationContext(), "SinaWeibo");
		instance.setListener(new ShareCallback(this));
		shareInfo = null;
		if (instance instanceof SinaWeiboProvider) {
			shareInfo = new SinaWeiboProvider.SinaShareParams();
			((SinaWeiboProvider.SinaShareParams)shareInfo).content = shareText;
			((SinaWeiboProvider.SinaShareParams)shareInfo).imagePath = imagePath;
			((SinaWeiboProvider.SinaShareParams)shareInfo).mode = 0;
		}

		// When not authorized, this call only starts authorization and does not post the content.
		if (instance.isAuthorized()) {
			if (shareInfo != null) {
				instance.share(shareInfo);
			}
		} else {
			instance.authorize();
		}
	}

	/** A share went through: the caller gets RESULT_OK. */
	static void onShareSucceeded(ClockShareBaseActivity activity) {
		activity.resultCode = RESULT_OK;
		activity.setResult(activity.resultCode);
	}

	protected void showShareFailTip() {
		ToastUtils.showCenteredToast(this, R.string.wx_share_tip_fail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById. setupViews runs last, so subclasses find
		// shareClock, needSendBroadcast and shareContainer already filled.
		setContentView(R.layout.clock_share_layout);

		Intent intent = getIntent();
		// shareClock is null if the extra is absent, and needSendBroadcast defaults to false.
		shareClock = (Clock) intent.getSerializableExtra("extra_key_share_clock");
		needSendBroadcast = intent.getBooleanExtra("extra_key_is_need_send_share_broadcast", false);

		shareContainer = (ViewGroup)findViewById(R.id.share_content);
		setupViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a task still tied to this activity and clears the reference.
		if (pendingTask != null) {
			pendingTask.cancel();
			pendingTask = null;
		}
	}
}
