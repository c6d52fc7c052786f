/*
 * Builds a combined register-or-login screen. If a previous account is known, it opens in login
 * mode on the account field; otherwise it opens in register mode on the email field, and
 * registerFlag records which. onCreateView wires the helper listeners, which read and write this
 * fragment's package-private fields. Submitting by click or Enter goes through submit, which
 * starts a RegisterOrLoginTask. That task locks the form in onPreExecute, calls the account
 * service off the UI thread, then maps the result code to a toast or a success path in
 * onPostExecute.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvonix.android.common.LocalAccountHistory;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.adapter.EmailAutoCompleteAdapter;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.EventEditorLayout;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AccountException;
import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.util.List;

public final class RegisterOrLoginFragment2 extends Fragment {
	EmailAutoCompleteAdapter accountAdapter;
	private ImageView previewImage;
	EditText accountEdit;
	EditText passwordEdit;
	private View loginLayout;
	private View coverLayout;
	View loadingView;
	/**
	 * Points at whichever of the account or email views is shown, chosen in onCreateView; all
	 * other code reads the account through this field.
	 */
	AutoCompleteTextView accountInput;
	Button togglePwdButton;
	private TextView submitText;
	View emailCheckIcon;
	View passwordCheckIcon;
	/**
	 * True in register mode (no remembered account), false in login mode. It selects the service
	 * call, the labels, the validity icons and the error messages.
	 */
	boolean registerFlag;
	/**
	 * Set while a RegisterOrLoginTask is running; LoginClickListener ignores clicks while it is
	 * true.
	 */
	boolean loading;
	private int avatarResId;
	boolean passwordVisible;
	private EventEditorLayout editorLayout;
	private RecordManager accountService;
	ScrollView scrollView;

	/**
	 * The activity check lets a result arriving after the fragment has detached finish without
	 * showing a toast.
	 */
	static void showToast(RegisterOrLoginFragment2 fragment , int resId) {
		FragmentActivity activity = fragment.getActivity();
		if(activity != null){
			ViewUtils.showToast(activity, resId);
		}
	}
	
	/**
	 * The avatar id is also kept in the arguments so it survives recreation; onCreateView reads it
	 * for the preview image.
	 */
	public static RegisterOrLoginFragment2 newInstance(int resId) {
		RegisterOrLoginFragment2 dialog = new RegisterOrLoginFragment2();
		dialog.avatarResId = resId;
		Bundle args = new Bundle();
		args.putInt("avatarResId", resId);
		dialog.setArguments(args);
		return dialog;
	}
	
	/**
	 * Reads the trimmed account and the untrimmed password, so spaces inside or around a password
	 * are kept. A fresh task is created on every call.
	 */
	static void submit(RegisterOrLoginFragment2 fragment) {
		CalendarUtils.hideSoftKeyboard(fragment.getActivity(), fragment.passwordEdit);
		String acc = fragment.accountInput.getText().toString().trim();
		String pwd = fragment.passwordEdit.getText().toString();
		// The analytics event is logged only when registering with text that contains an at sign.
		if(acc.contains("@") && fragment.registerFlag){
			EventLogger.logKeyValue("注册流程", "邮箱提交注册", "日历背景引导");
		}

		RegisterOrLoginTask task = fragment.new RegisterOrLoginTask(acc, pwd);
		// From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor,
		// so the thread pool is chosen explicitly. The empty parameter array is ignored by
		// doInBackground.
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			task.execute(new String[0]);
		}
	}
	
	/**
	 * passwordVisible holds the current password visibility and is what the toggle button flips.
	 */
	void setPasswordVisible(boolean visible){
		Editable text = passwordEdit.getText();
		passwordVisible = visible;
		// The caret is put at the end of the text after the input type changes; for a
		// five-character password pos is 5. A null Editable gives 0.
		int pos = text == null ? 0 : text.length();
		if(!visible){
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordEdit.setSelection(pos);
			togglePwdButton.setText(getString(R.string.password_show));
		} else {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordEdit.setSelection(pos);
			togglePwdButton.setText(getString(R.string.password_hide));
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout parameters are not applied
		// from a container.
		View viewContent = inflater.inflate(R.layout.register_or_login_dialog, null);
		accountService = LogicFactory.getAccountService(getActivity());
		loadingView = viewContent.findViewById(R.id.loading);
		previewImage = (ImageView) viewContent.findViewById(R.id.preview_image);
		togglePwdButton = (Button) viewContent.findViewById(R.id.handle_pwd);
		submitText = (TextView) viewContent.findViewById(R.id.login_tv);
		passwordEdit = (EditText) viewContent.findViewById(R.id.password);
		emailCheckIcon = viewContent.findViewById(R.id.email_check_icon);
		passwordCheckIcon = viewContent.findViewById(R.id.password_check_icon);
		loginLayout = viewContent.findViewById(R.id.login_layout);
		coverLayout = viewContent.findViewById(R.id.cover_layout);
		scrollView = (ScrollView) viewContent.findViewById(R.id.scroll_view);
		editorLayout = (EventEditorLayout) viewContent.findViewById(R.id.scroll_container);
		
		// Arguments take precedence over the field set in newInstance, so a recreated fragment,
		// which starts with avatarResId 0, still gets the image.
		if (getArguments() != null) {
			avatarResId = getArguments().getInt("avatarResId", avatarResId);
		}
		previewImage.setImageResource(avatarResId);
		List<String> accountList = accountService.listNames();
		String lastAccount = GlobalPrefs.getLastZDAccount(getActivity());
		// With no saved last account, the most recently listed stored name is used. For the list
		// [a, b, c] that is c. An empty or null list leaves lastAccount empty and leads to
		// register mode.
		if(TextUtils.isEmpty(lastAccount) && accountList != null && !accountList.isEmpty()){
			lastAccount = accountList.get(accountList.size() - 1);
		}
		AutoCompleteTextView actNameEdit = (AutoCompleteTextView) viewContent.findViewById(R.id.account);
		AutoCompleteTextView emailEdit = (AutoCompleteTextView) viewContent.findViewById(R.id.email);
		
		// Login mode uses the account view and shows the password toggle. Register mode uses the
		// email view, hides the toggle until a password is typed, and pre-fills any locally known
		// account.
		if (!TextUtils.isEmpty(lastAccount)) {
			accountInput = actNameEdit;
			emailEdit.setVisibility(View.GONE);
			registerFlag = false;
			submitText.setText(R.string.login_now_2);
			accountInput.setHint(R.string.account_hint);
			
			togglePwdButton.setVisibility(View.VISIBLE);
			((TextView) viewContent.findViewById(R.id.action)).setText(R.string.login);
			accountInput.setText(lastAccount);
		} else {
			accountInput = emailEdit;
			actNameEdit.setVisibility(View.GONE);
			registerFlag = true;
			submitText.setText(R.string.register_for_free);
			accountInput.setHint(R.string.email_hint);
			
			togglePwdButton.setVisibility(View.GONE);
			((TextView) viewContent.findViewById(R.id.action)).setText(R.string.register_in_5s);
			accountInput.setText(LocalAccountHistory.getLocalAccount(getActivity()));
			EventLogger.logKeyValue("注册流程", "注册入口", "日历背景引导");
		}
		
		EventLogger.logKeyValue("页面展示", "行为", "日历背景引导注册");
		// The adapter starts from the stored account names and is refreshed with typed text by
		// EmailTextWatcher.
		accountAdapter = new EmailAutoCompleteAdapter(getActivity(), accountList);
		accountInput.setAdapter(accountAdapter);
		
		// One click listener instance serves both the submit area and the toggle button, telling
		// them apart by view id.
		LoginClickListener clickListener = new LoginClickListener(this);
		loginLayout.setOnClickListener(clickListener);
		togglePwdButton.setOnClickListener(clickListener);
		EnterKeyListener2 enterKeyListener = new EnterKeyListener2(this);
		accountInput.setOnKeyListener(enterKeyListener);
		passwordEdit.setOnKeyListener(enterKeyListener);
		
		EditTextTouchListener touchListener = new EditTextTouchListener(this);
		accountInput.setOnTouchListener(touchListener);
		passwordEdit.setOnTouchListener(touchListener);
		
		ScrollAfterLayoutListener visibilityChangedListener = new ScrollAfterLayoutListener(this);
		editorLayout.setKeyboardListener(visibilityChangedListener);
		EmailTextWatcher emailTextWatcher = new EmailTextWatcher(this);
		accountInput.addTextChangedListener(emailTextWatcher);
		PasswordTextWatcher passwordTextWatcher = new PasswordTextWatcher(this);
		passwordEdit.addTextChangedListener(passwordTextWatcher);
		// The password starts visible; this also sets passwordVisible so the first toggle hides it.
		setPasswordVisible(true);
		return viewContent;
	}

	/**
	 * The raw AsyncTask type means doInBackground returns an Object that onPostExecute casts back
	 * to Integer.
	 */
	private final class RegisterOrLoginTask extends AsyncTask {
		private String account;
		private String password;

		public RegisterOrLoginTask(String _account, String _password) {
			this.account = _account;
			this.password = _password;
		}

		/**
		 * Calls register or login depending on registerFlag. A thrown AccountException becomes its
		 * error code and the request goes no further. ensureMinDelay then receives the start time
		 * taken before the call.
		 */
		private Integer performLogin() {
			long startTime = System.currentTimeMillis();
			// 200 means success; otherwise the error code of the exception
			int resultCode = 200;
			try {
				if (registerFlag) {
					accountService.register(account, password);
				} else {
					accountService.login(account, password);
				}
			} catch (AccountException e) {
				resultCode = e.getErrorCode();
			}
			DateTimeUtils.ensureMinDelay(startTime);
			return resultCode;
		}
		
		@Override
		protected final Object doInBackground(Object[] params) {
			return performLogin();
		}
		
		/**
		 * Builds one full turn, 0 to 359 degrees, around the view's centre. Each turn lasts 500 ms
		 * at constant speed and repeats until cleared.
		 */
		private RotateAnimation createRotation() {
			RotateAnimation r = new RotateAnimation(0, 359,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			r.setRepeatCount(Animation.INFINITE);
			r.setDuration(500);
			r.setInterpolator(new LinearInterpolator());
			r.setAnimationListener(new ClearAnimationListener(RegisterOrLoginFragment2.this));
			return r;
		}

		/**
		 * Restores the form the same way onPostExecute does, but only while the fragment is still
		 * attached to an activity.
		 */
		@Override
		protected final void onCancelled() {
			super.onCancelled();
			if (getActivity() != null) {
				loading = false;
				loginLayout.setEnabled(true);
				loadingView.setVisibility(View.GONE);
				coverLayout.setVisibility(View.GONE);
				int resId = registerFlag ? R.string.register_for_free : R.string.login_now_2;
				submitText.setText(resId);
				accountInput.setCursorVisible(true);
			}
		}

		@Override
		protected final void onPostExecute(Object result) {
			Integer resultCode = (Integer)result;
			// Without an activity the fragment's views and context are gone, so the result is
			// dropped.
			if (getActivity() != null) {
				loading = false;
				loginLayout.setEnabled(true);
				loadingView.setVisibility(View.GONE);
				coverLayout.setVisibility(View.GONE);
				int resId = registerFlag ? R.string.register_for_free : R.string.login_now_2;
				submitText.setText(resId);
				accountInput.setCursorVisible(true);
				
				passwordEdit.setCursorVisible(true);
				// Codes with no case here produce no message; only 200 takes the success path.
				switch (resultCode) {
				case 200:
					// Saving the account means the next onCreateView finds it and opens in login
					// mode.
					GlobalPrefs.setLastZDAccount(getActivity(), account);
					if (!registerFlag) {
						FragmentActivity activity = getActivity();
						if(activity != null){
							ViewUtils.showToast(activity, R.string.login_success_and_unlocked);
						}
					} else {
						FragmentActivity activity = getActivity();
						if(activity != null){
							ViewUtils.showToast(activity, R.string.register_success_and_unlocked);
						}
						// After a new registration, the saved sync-all count is reset to 0.
						AppPreferences.getInstance(getActivity()).setLastSyncAllClockCount(0);
						EventLogger.logKeyValue("注册流程", "邮箱注册成功", "日历背景引导");
					}
					// On success of either kind, the sync service is started and a local broadcast
					// announces the account change, with accountInfoAction set to 0.
					Intent service = new Intent(getActivity(), CalendarSyncService.class);
					getActivity().startService(service);
					Intent intent = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
					intent.putExtra("accountInfoAction", 0);
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
					break;
				case -2:
					// Code -2 is worded for the email field when registering and for the account
					// field when logging in.
					showToast(RegisterOrLoginFragment2.this, registerFlag ? R.string.input_correct_email : R.string.input_correct_account);
					break;
				case 633:
					showToast(RegisterOrLoginFragment2.this, R.string.input_correct_account);
					break;
				case -3:
					showToast(RegisterOrLoginFragment2.this, R.string.input_correct_pwd);
					break;
				case 611:
					showToast(RegisterOrLoginFragment2.this, R.string.account_pwd_error);
					break;
				case -1:
					showToast(RegisterOrLoginFragment2.this, R.string.network_fail);
					break;
				case 613:
					showToast(RegisterOrLoginFragment2.this, R.string.email_registed);
					break;
				}
			}
		}

		/**
		 * Runs on the UI thread before doInBackground. It locks the form by setting loading and
		 * disabling the submit area, shows the spinning loading view and cover, and hides both
		 * cursors. onCancelled and onPostExecute undo these steps.
		 */
		@Override
		protected final void onPreExecute() {
			loading = true;
			loginLayout.setEnabled(false);
			loadingView.setVisibility(View.VISIBLE);
			// The rotation's listener is built with this fragment, tying the animation back to it.
			loadingView.startAnimation(createRotation());
			coverLayout.setVisibility(View.VISIBLE);
			int resId = registerFlag ? R.string.registering : R.string.logining_2;
			submitText.setText(resId);
			accountInput.setCursorVisible(false);
			passwordEdit.setCursorVisible(false);
			if (registerFlag) {
				FragmentActivity activity = getActivity();
				if(activity != null){
					ViewUtils.showToast(activity, R.string.registering);
				}
			} else {
				FragmentActivity activity = getActivity();
				if(activity != null){
					ViewUtils.showToast(activity, R.string.logining);
				}
			}
		}
	}
}
