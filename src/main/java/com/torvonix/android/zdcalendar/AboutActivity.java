package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvonix.android.common.PackageUtils2;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.stat.DeviceInfo;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DebugUtil;

import java.util.Calendar;

public class AboutActivity extends Activity implements View.OnClickListener {

	/**
	 * Counts menu-key presses and goes back to 0 each time the changelog dialog opens.
	 */
	private int menuPressCount = 0;

	/**
	 * Never reset, so once it reaches 3, gesture tracking stays on for the life of the activity.
	 */
	private int logoTapCount = 0;

	/**
	 * Raw screen point of the last ACTION_DOWN; maxDeltaX and maxDeltaY hold the farthest distance
	 * moved from it on each axis during the gesture.
	 */
	private Point touchOrigin = new Point();
	private int maxDeltaX = 0;
	private int maxDeltaY = 0;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topbarBackBtn:
			finish();
			break;
		case R.id.seeGuanwang: {
			// Each link hands the URL from a string resource to whatever app handles ACTION_VIEW.
			Uri uri = Uri.parse(getString(R.string.guanwang));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		}
		case R.id.seeWeibo: {
			Uri uri = Uri.parse(getString(R.string.sina_weibo_url));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		}
		case R.id.partner_link: {
			Uri uri = Uri.parse(getString(R.string.partner_link_url));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		}
		case R.id.logo:
			logoTapCount++;
			break;
		case R.id.slogan:
			((TextView) view).setText(getString(R.string.channel) + "|"
					+ CalendarUtils.getVersionName(this));
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every context item goes to DebugUtil, and returning true marks the selection as handled.
		DebugUtil.handleDebugMenu(this, item.getItemId());
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the window feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		findViewById(R.id.topbarBackBtn).setOnClickListener(this);
		findViewById(R.id.seeWeibo).setOnClickListener(this);
		findViewById(R.id.slogan).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.topbarTitle);
		tv.setText(R.string.aboutus);
		tv = (TextView) findViewById(R.id.copy_right);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int y = c.get(Calendar.YEAR);
		if (y < 2016) {
			y = 2016;
		}
		tv.setText(getString(R.string.company_s, y));
		findViewById(R.id.seeGuanwang).setOnClickListener(this);
		tv = (TextView) findViewById(R.id.myname);
		tv.setText(getString(R.string.app_name) + " "
				+ DeviceInfo.getAppVersion(this, getPackageName()));
		View logo = findViewById(R.id.logo);
		// Registering lets openContextMenu in onTouchEvent show the menu built in
		// onCreateContextMenu.
		registerForContextMenu(logo);
		logo.setOnLongClickListener(new AboutLongClickListener(this));
		logo.setOnClickListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.logo) {
			DebugUtil.addDebugMenuItems(menu);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menuPressCount++;
			if (menuPressCount >= 5) {
				menuPressCount = 0;
				DialogFactory
						.createBuilder(this)
						.setMessage(getString(R.string.app_changelog))
						.setPositiveButton(R.string.ok,
								new DismissClickListener(this)).show();
			}
		}

		// The key still goes to the default handling, so the menu key keeps its normal behaviour.
		return super.onKeyDown(keyCode, event);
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
		FlurryReporter.initFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryReporter.endFlurrySession(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (logoTapCount < 3) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		// Raw coordinates measure the gesture in screen space, whatever view is under the finger.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		Rect target;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchOrigin.set(x, y);
			maxDeltaX = 0;
			maxDeltaY = 0;
			break;

		case MotionEvent.ACTION_UP:
			// a wide gesture that ends near where it started opens the debug menu
			if (maxDeltaX <= 150 || maxDeltaY <= 150) {
				break;
			}
			// The two 100-pixel squares overlap only when the end point is less than 100 pixels
			// from the origin on each axis. For example, an origin of (300,400) and an end of
			// (360,450) overlap.
			target = new Rect(x - 50, y - 50, x + 50, y + 50);
			if (Rect.intersects(new Rect(touchOrigin.x - 50, touchOrigin.y - 50,
					touchOrigin.x + 50, touchOrigin.y + 50), target)) {
				if (!PackageUtils2.isDebugMenuDisabled(this)) {
					openContextMenu(findViewById(R.id.logo));
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			int rawx = (int) event.getRawX();
			int deltaX = Math.abs(rawx - touchOrigin.x);
			if (maxDeltaX < deltaX) {
				maxDeltaX = deltaX;
			}
			int rawy = (int) event.getRawY();
			int deltaY = Math.abs(rawy - touchOrigin.y);
			if (maxDeltaY < deltaY) {
				maxDeltaY = deltaY;
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
