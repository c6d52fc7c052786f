/*
 * Shows a lock-pattern screen that either checks a drawn pattern against a password from the
 * launch Intent or, with input type 2, has the user draw a new pattern twice and returns it.
 * onCreate reads its settings from the Intent extras, builds the views and an optional digest,
 * then registers itself as the LockPatternView listener. onPatternDetected encodes each finished
 * pattern, optionally hashes and Base64-encodes it, and compares it. The result code is kept in a
 * field so finish() can pass it, with the launch extras, to a method annotated
 * @LockPatternFinishListener on a serializable listener object.
 */
package com.torvonix.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.torvonix.android.common.ResourceIds;
import com.torvonix.android.common.utils.WakeLockHelper;
import com.torvonix.android.common.widget.LockPatternView;
import com.torvonix.android.common.widget.PatternStringUtil;
import com.torvonix.common.util.codec.Base64;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LockPatternActivity extends Activity implements LockPatternView.OnPatternListener {

	private static final String TAG = LockPatternActivity.class.getSimpleName();

	private WakeLockHelper wakeLock;
	private LockPatternView lockPatternView;
	private TextSwitcher messageSwitcher;

	/**
	 * Null when digest_type is 0 or unknown, or when the algorithm lookup fails; patterns are then
	 * compared as their plain encoded string.
	 */
	private MessageDigest digest;
	private int digestType;
	/**
	 * In authenticate mode this is the expected value from the Intent; in input type 2 it holds
	 * the first drawing until the confirming one arrives.
	 */
	private String password;
	private int savedOrientation;
	private int minInputCount;
	private int inputType;
	private Drawable icon;
	private String title;
	private String description;
	private boolean keepScreenOn;
	private boolean stealthMode;
	/**
	 * Mirrors the activity result so finish() can hand it to the listener.
	 */
	private int resultCode;
	
	private int coolDownCount;
	private int coolDownTime;
	/** 连续输错的次数，达到 coolDownCount 后 coolDownTime 毫秒内不接受输入 */
	private int wrongCount;


	/** 自动关闭锁屏的时间，为0为不自动做关闭处理，单位为毫秒 */
	long autoFinishTime;

	/** 前一次输入的时间点 */
	long lastInputTime;
	private Bundle extras;
	private Serializable onFinishListener;

	private void showMessage(int id) {
		setMessageText(getString(id));
	}
	
	private void setMessageText(String string) {
		messageSwitcher.setText(Html.fromHtml(string));
	}

	private void setResultCode(int resultCode) {
		setResult(resultCode);
		this.resultCode = resultCode;
	}

	/**
	 * Each call posts a new task that is never cancelled. A task whose idle window was reset by
	 * later input sees a recent lastInputTime and does nothing.
	 */
	private void scheduleAutoFinish() {
		if (autoFinishTime != 0) {
			new Handler().postDelayed(new AutoFinishTask(this), autoFinishTime);
		}
	}

	@Override
	public final void onPatternStart() {
		// Pins the current orientation while the user draws; onPatternDetected restores
		// savedOrientation.
		savedOrientation = getRequestedOrientation();
		switch (savedOrientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}

		lastInputTime = System.currentTimeMillis();
	}

	@Override
	public final void onPatternDetected(List<LockPatternView.Cell> pattern) {
		boolean validated = true;						
		// minInputCount is compared with the length of this encoded string, not with
		// pattern.size().
		String string = PatternStringUtil.encode(pattern);
		
		// 恢复屏幕角度
		setRequestedOrientation(savedOrientation);
		
		// 输入长度不足 最小长度由外部设定
		if (string.length() < minInputCount) {
			// Example: with min_input_count 4, a 3-character encoding shows tooShort formatted
			// with 4. It also skips comparison and auto-finish scheduling.
			setMessageText(getString(ResourceIds.StringIds.tooShort, minInputCount));
			
			// 显示错误图标 大红点 
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			validated = false;
		}

		if (validated) {
			if (digest != null) {
				// Hashing happens before both branches. With digest_type set, the Intent password
				// must already be the Base64 digest, and the created pattern is returned hashed.
				string = Base64.encode(digest.digest(string.getBytes()));
			}

			switch (inputType) {
			// Two-step create flow: the first drawing is stored and the second must equal it. A
			// mismatch clears password, so the user starts over.
			case 2:
				if (password == null) {
					password = string;
					showMessage(ResourceIds.StringIds.confirmPattern);
				} else if (!password.equals(string)) {
					password = null;
					// 提示 两次输入 mismatch
					showMessage(ResourceIds.StringIds.patternMismatch);
					
					// 显示错误图标， 大红点
					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				} else {
					// 密码验证 ok 退出 
					showMessage(ResourceIds.StringIds.correct);
					Intent intent = new Intent();
					intent.putExtra("password", string);
					setResult(RESULT_OK, intent);

					// The field is set directly because setResultCode would call setResult(int)
					// again and drop the Intent carrying the password.
					resultCode = RESULT_OK;
					// stop user action
					finish();
				}
				break;
			default:
				if (string.equals(password)) {
				
					// unlocked
					showMessage(ResourceIds.StringIds.unlocked);
					setResultCode(RESULT_OK);
					finish();
				} else {
					showMessage(ResourceIds.StringIds.wrongPattern);
					
					// 大红点
					lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

					// 连续输错 coolDownCount 次 冷却 coolDownTime 毫秒
					if (++wrongCount >= coolDownCount) {
						wrongCount = 0;
						showMessage(ResourceIds.StringIds.coolDown);
						lockPatternView.setEnabled(false);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								lockPatternView.setEnabled(true);
								setMessageText(description);
							}
						}, coolDownTime);
					}
				}
				break;
			}

			// If the activity is already finishing, the posted AutoFinishTask skips its work
			// through isFinishing().
			scheduleAutoFinish();
		}
	}

	@Override
	public final void onPatternCleared() {
		lastInputTime = System.currentTimeMillis();
	}

	@Override
	public void finish() {
		// The listener runs after super.finish() on any finish path where onFinishListener was
		// set: success, back key or auto-finish.
		super.finish();

		final int resultCode = this.resultCode;
		final Bundle data = extras;

		if (onFinishListener != null) {
			final Class<?> clazz = onFinishListener.getClass();
			
			Method method = null;
			// getMethods returns public methods, including inherited ones, and the first annotated
			// one is used. The call passes (activity, result code, launch extras); a signature
			// mismatch lands in the catch and is only logged.
			Method[] methods = clazz.getMethods();
			for (Method m : methods) {
				if (m.getAnnotation(LockPatternFinishListener.class) != null) {
					method = m;
					break;
				}
			}

			if (method != null) {
				try {
					method.invoke(onFinishListener, this, resultCode, data);
				} catch (Exception e) {
					Log.w(TAG, "error onFinish", e);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts as cancelled, so any early finish below reports RESULT_CANCELED.
		setResultCode(RESULT_CANCELED);
		
		// 没有数据 记录警告并退出
		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();
		// Returning here skips setContentView, so no views or listener are set up.
		if (extras == null) {
			Log.w(TAG, "There is no extra-data in Intent");
			finish();
			return;
		}

		setContentView(ResourceIds.LayoutIds.lockPattern);

		messageSwitcher = (TextSwitcher) findViewById(ResourceIds.ViewIds.messageSwitcher);
		messageSwitcher.setFactory(new TextSwitcherViewFactory(this));

		wakeLock = WakeLockHelper.get(this);
		
		// Kept so finish() can pass the original extras to the listener.
		this.extras = extras;

		// 最少显示的点数 即密码至少有N点才能创建该锁屏密码 default 4
		minInputCount = extras.getInt("min_input_count", 4);
		
		// 默认为 无 加密类型
		digestType = extras.getInt("digest_type", 0);
		
		// 默认为验证类型
		inputType = extras.getInt("input_type", 1);

		// Only the authenticate type takes a password from the Intent; type 2 starts empty and
		// fills it from the first drawing.
		password = inputType == 1 ? extras.getString("password") : null;
		coolDownCount = extras.getInt("cool_down_count", 5);
		coolDownTime = extras.getInt("cool_down_time", 600000);
		// Zero, the default, turns auto-finish off in scheduleAutoFinish.
		autoFinishTime = extras.getLong("auto_finish_time", 0);
		// 点后 是否保持屏幕常亮
		keepScreenOn = extras.getBoolean("is_keep_screen_unlock", false);
		
		// 点 input后 是否显示input的点
		stealthMode = extras.getBoolean("is_in_stealth_mode", false);

		// Without an icon extra the application icon is used; if that lookup fails, the icon stays
		// null.
		final Bitmap icon = extras.getParcelable("icon");
		
		//　锁屏大图标
		if (icon != null) {
			this.icon = new BitmapDrawable(icon);
		} else {
			try {
				this.icon = getPackageManager().getApplicationInfo(getPackageName(), 0).
						loadIcon(getPackageManager());
			} catch (PackageManager.NameNotFoundException e) {
				Log.w(TAG, "Error on loading icon", e);
			}
		}

		
		//　锁屏标题
		title = extras.getString("title");
		if (title == null) {
			try {
				title = getPackageManager().getApplicationInfo(getPackageName(), 0).
						loadLabel(getPackageManager()).toString();
			} catch (PackageManager.NameNotFoundException e) {
				Log.w(TAG, "Error on loading label", e);
			}
		}

		//　锁屏描述
		description = extras.getString("description");
		// This text is also what the cool-down Runnable restores after re-enabling input.
		if (description == null) {
			switch (inputType) {
			case 2:
				description = getString(ResourceIds.StringIds.confirmDescription);
				break;
			default:
				description = getString(ResourceIds.StringIds.defaultDescription);
				break;
			}
		}

		// 验证类型的 必须有老密码
		if (inputType == 1 && password == null) {
			Log.w(TAG, "the input-type of INPUT_TYPE_AUTHENTICATE need a password");
			finish();
		} 
		
		else 
		{
			
			// 否则正常
			String algorithm = null;
			// Only codes 1, 2 and 3 choose an algorithm; any other value leaves algorithm null.
			switch (digestType) {
			case 1:
				algorithm = "md5";
				break;
			case 2:
				algorithm = "sha1";
				break;
			case 3:
				algorithm = "sha256";
				break;
			}
			
			try {
				digest = algorithm == null ? null : MessageDigest.getInstance(algorithm);
			} catch (NoSuchAlgorithmException e) {
				Log.w(TAG, "", e);

				digest = null;
			}

			// 锁屏完成后 设置的回调
			onFinishListener = extras.getSerializable("on_finish_listener");
		}

		lockPatternView = (LockPatternView) findViewById(ResourceIds.ViewIds.lockPatternView);
		lockPatternView.setOnPatternListener(this);
		lockPatternView.clearPattern();
		lockPatternView.setInStealthMode(stealthMode);

		ImageView iconView = (ImageView) findViewById(ResourceIds.ViewIds.icon);
		TextView titleView = (TextView) findViewById(ResourceIds.ViewIds.title);

		//　显示icon
		iconView.setImageDrawable(this.icon);
		
		//  显示标题
		titleView.setText(this.title);
		
		//  显示提示
		setMessageText(description);
		
		// Starts the first idle window at creation, so an untouched screen closes after
		// autoFinishTime.
		lastInputTime = System.currentTimeMillis();
		scheduleAutoFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按 back就 取消退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the activity then finishes, the caller and listener see code 5 instead of
			// RESULT_CANCELED.
			setResultCode(5);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// 如果需要做常亮的话 就申请屏幕唤醒
		if (keepScreenOn) {
			// Paired with the release in onStop. If onCreate returned early, keepScreenOn is false
			// and the unassigned wakeLock is never touched.
			wakeLock.acquire();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// 如果需被唤醒 则就要屏幕休眠
		if (keepScreenOn) {
			wakeLock.release();
		}
	}
}
