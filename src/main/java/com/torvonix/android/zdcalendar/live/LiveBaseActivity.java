/*
 * Base activity for the live screens. On creation it registers a LiveStatusReceiver through an
 * IntentFilter that holds one category and no action, gets the live recommend logic from
 * LogicFactory, and creates a LiveRefreshHandler. Subclasses fill items, selectedIndex and
 * currentItem. A back key-down goes to handleBackPress, which in this class finishes the activity
 * on every branch; subclasses override it and must implement initContent.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.torvonix.android.zdcalendar.BaseDetailActivity;
import com.torvonix.android.zdclock.logic.LiveRecommendLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.PageState;

import java.util.List;

public abstract class LiveBaseActivity extends BaseDetailActivity {
	protected BroadcastReceiver receiver;
	protected Handler handler;
	private boolean receiverRegistered = false;
	protected PageState currentItem;
	protected LiveRecommendLogic liveRecommendLogic;
	/**
	 * -1 means no selection, because hasSelection compares against exactly -1; any other negative
	 * value counts as a selection.
	 */
	protected int selectedIndex = -1;
	protected List<PageState> items = null;
	
	protected static void prepare() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTitle(null);
		final IntentFilter filter = new IntentFilter();
		receiverRegistered = false;
		if (!receiverRegistered) {
			receiver = new LiveStatusReceiver(this);
			filter.addCategory("com.torvonix.android.zdclock.CATEGORY");
			registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
		liveRecommendLogic = LogicFactory.getLiveRecommendLogic(getApplicationContext());
		handler = new LiveRefreshHandler(this);
	}
	
	protected abstract void initContent();

	@Override
	protected void onDestroy() {
		// The flag check means a receiver that was never registered is not unregistered, since
		// unregisterReceiver throws IllegalArgumentException in that case.
		if (receiverRegistered && receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean down = true;
		// Only a back key event whose action is ACTION_DOWN goes to handleBackPress and is reported
		// as handled. All other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBackPress();
		} else {
			down = super.onKeyDown(keyCode, event);
		}
		return down;
	}

	protected void handleBackPress() {
		if (hasSelection()) {
			if (items == null || items.size() == 0) {
				finish();
			} else {
				finish();
			}
		} else { 
			finish();

		}
	}
	
	protected final boolean hasSelection() {
		return selectedIndex != -1;
	}

}
