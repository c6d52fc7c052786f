/*
 * Receives the result of a share made through the WeChat SDK and passes it on to the rest of the
 * app. onCreate creates the IWXAPI and gives it the launching intent, and onNewIntent gives it
 * later intents; the API then calls back onReq or onResp on this activity. onResp turns the error
 * code into a broadcast, an EventLogger flush or clear, and a toast, then finishes. The lifecycle
 * callbacks open and close the analytics sessions.
 */
package com.torvonix.android.zdcalendar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate from the app id resource; onNewIntent uses it and needs onCreate to have
	 * run first.
	 */
	private IWXAPI api;

	private void broadcastShareSuccess(){
		Intent intent = new Intent();
		// Receivers that listen for this action string learn that the share went through; the
		// action string is the only link between this activity and them.
		intent.setAction("com.torvonix.android.zdclock.CLOCK_SHARE_SUCCESS");
		sendBroadcast(intent);
	}

	private void broadcastShareFailed(){
		Intent intent = new Intent();
		intent.setAction("com.torvonix.android.zdclock.CLOCK_SHARE_FAILED");
		sendBroadcast(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id));
		
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent() up to date with the newest delivery, because the running
		// activity can be reused instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		EventLogger.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		EventLogger.onPause(this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		Log.d("", "onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		// Holds a string resource id; every branch of the switch overwrites it, so the toast
		// always shows one of four messages.
		int result = 0;
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
            String transaction = resp.transaction;
            // An empty or missing transaction counts as a success: the success broadcast is sent
            // and the stored event is flushed.
            if(TextUtils.isEmpty(transaction)){
                Log.d("", "transaction");
                broadcastShareSuccess();
                EventLogger.flushStored(this, "\u5206\u4eab\u6210\u529f");
			}else {
				// A transaction that starts with "1" or "0" also counts as a success; any other
				// prefix clears the stored event and sends no broadcast, but the toast still shows
				// the success message.
				if(transaction.startsWith("1")){
					broadcastShareSuccess();
					EventLogger.flushStored(this, "\u5206\u4eab\u6210\u529f");
				}else if(transaction.startsWith("0")){
					broadcastShareSuccess();
					EventLogger.flushStored(this, "\u5206\u4eab\u6210\u529f");
				}else {
                    EventLogger.clearStored(this, "\u5206\u4eab\u6210\u529f");
					Log.d("", "error");
				}
			}
			break;
		// Cancel, denied and any other code all take the failure path, which clears the stored
		// event and sends the failure broadcast; only the toast message differs.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
            EventLogger.clearStored(this, "\u5206\u4eab\u6210\u529f");
            broadcastShareFailed();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
            EventLogger.clearStored(this, "\u5206\u4eab\u6210\u529f");
            broadcastShareFailed();
			break;
		default:
			result = R.string.errcode_unknown;
            EventLogger.clearStored(this, "\u5206\u4eab\u6210\u529f");
            broadcastShareFailed();
			break;
		}

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// Finishing at once means this activity stays open only long enough to deliver one result.
		finish();
	}

    @Override
    protected void onStart() {
        super.onStart();
        FlurryReporter.initFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryReporter.endFlurrySession(this);
    }

}
