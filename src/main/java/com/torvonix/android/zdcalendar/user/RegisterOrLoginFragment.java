/*
 * Runs the sign-in screen as a fragment that holds a login panel and a register panel in one
 * inflated view. It picks the first panel from the last used account, the saved account names or
 * the local account. onCreate must run first because onCreateView uses the account service it
 * stores. A submit either runs LoginTask, or for a phone registration sends an SMS code and opens
 * AuthCodeActivity. On success it broadcasts the account change and closes the screen. The static
 * helpers let the listener objects, which get this fragment, reach its private members, and the
 * loading flag blocks repeat submits until a request ends.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvonix.android.common.LocalAccountHistory;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.EmailAutoCompleteAdapter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AccountException;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.common.screen.InputValidator;

import java.util.List;

public class RegisterOrLoginFragment extends Fragment {
    /**
     * Set in onCreateView and read by every findView call, so any lookup before the view is
     * inflated would hit a null root.
     */
    private View rootView;

    /**
     * Read from the "come_from" intent extra in onCreate, defaulting to 0; the value 1 tags
     * analytics events "封面引导" and any other value tags them "侧边栏". It is also passed on to
     * AuthCodeActivity.
     */
    int comeFrom = 0;
    // 登陆的View
    private View loginLayout;
    // 注册的View
    private View registerLayout;
    // 登陆的密码View
    private EditText loginPasswordView;
    // 登陆的邮箱View
    AutoCompleteTextView loginEmailView;
    // 注册密码的View
    private EditText registerPasswordView;
    // 注册邮箱的View
    AutoCompleteTextView registerEmailView;

    // 登录和注册的邮箱的EmailAdapter
    EmailAutoCompleteAdapter loginEmailAdapter;
    /**
     * The login adapter is seeded with the saved account names and the register adapter with a
     * null list. Both are narrowed by updateSuggestions as the user types.
     */
    EmailAutoCompleteAdapter registerEmailAdapter;

    // 登录密码是否显示
    boolean loginPasswordShown;

    // 注册密码是否显示
    boolean registerPasswordShown;

    boolean submitting;

    // 是否正在加载
    boolean loading;

    // 当前用户
    private UserInfo currentUser;

    // 选择的区号名称
    private SelectCountryCodeActivity.CountryCodeEntry selectedCountry;

    // 网络服务类
    private RecordManager accountService;

    /** 本地广播管理器 */
    private LocalBroadcastManager localBroadcastManager;

    /** 账号信息改变的广播接收器 */
    private BroadcastReceiver accountChangedReceiver;

    /**
     * Registered for the RESET_PASSWORD action in onCreateView and set back to null after it is
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver resetPasswordReceiver;

    /** 登录与注册两种模式 */
    static final class Mode {
        /**
         * The code tests modes only against REGISTER, so any value other than 2 runs the login
         * path.
         */
        public static final int REGISTER = 2;
        /**
         * Derived as 2 - 1, so LOGIN is 1.
         */
        public static final int LOGIN = REGISTER - 1;

        private static final int[] allModes = { LOGIN, REGISTER };

        protected Mode() {
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public RegisterOrLoginFragment() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stored here because onCreateView calls listNames and next on it, and the framework runs
        // onCreate before onCreateView.
        accountService = LogicFactory.getAccountService(getActivity());
        comeFrom = getActivity().getIntent().getIntExtra("come_from", 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // With no inflater, no view is built, rootView stays null and no receiver is registered.
        if (inflater == null) {
            return null;
        }

        rootView = inflater.inflate(R.layout.app_user_centre, null);
        loginLayout = findView(R.id.login_layout);
        registerLayout = findView(R.id.register_layout);

        // Both panels have their own top bar with the same view ids, so setTitle searches inside
        // each panel rather than the whole root.
        setTitle(loginLayout, R.string.login);
        setTitle(registerLayout, R.string.welcome_to_register);

        loginPasswordView = (EditText) findView(R.id.login_password);
        loginEmailView = (AutoCompleteTextView) findView(R.id.login_email);

        registerPasswordView = (EditText) findView(R.id.register_password);
        registerEmailView = (AutoCompleteTextView) findView(R.id.register_email);

        registerEmailAdapter = new EmailAutoCompleteAdapter(getActivity(), null);
        registerEmailView.setAdapter(registerEmailAdapter);

        // isEmpty and get are called on this list later, so listNames must return a non-null list.
        final List<String> emails = accountService.listNames();
        loginEmailAdapter = new EmailAutoCompleteAdapter(getActivity(), emails);
        loginEmailView.setAdapter(loginEmailAdapter);

        // submit later writes the typed account and region into this object, so it must be
        // non-null before the first submit.
        currentUser = accountService.next();
        selectedCountry = CalendarUtils.getDefaultCountryCode(getActivity());

        // Picks the first panel. A non-empty last account opens login with that account.
        // Otherwise, if saved names exist, login opens with the last one; for ["a","b"] it is "b".
        // If there are none, register opens with the local account and the entry point is logged.
        // None of these paths animate.
        final String userAccount = GlobalPrefs.getLastZDAccount(getActivity());

        if (!TextUtils.isEmpty(userAccount)) {
            showLogin(userAccount, false);
        } else {
            if (!emails.isEmpty()) {
                showLogin(emails.get(emails.size() - 1), false);
            } else {
                showRegister(LocalAccountHistory.getLocalAccount(getActivity()), false);
                EventLogger.logKeyValue("注册流程", "注册入口", comeFrom == 1 ? "封面引导" : "侧边栏");
            }
        }

        // A single listener instance serves every button below.
        final RegisterOrLoginClickListener mRegisterOrLoginClickListener = new RegisterOrLoginClickListener(this);

        findView(R.id.country_code_layout).setOnClickListener(mRegisterOrLoginClickListener);
        findView(R.id.login_btn).setOnClickListener(mRegisterOrLoginClickListener);
        findView(R.id.register_btn).setOnClickListener(mRegisterOrLoginClickListener);
        findView(R.id.handle_login_pwd).setOnClickListener(mRegisterOrLoginClickListener);
        findView(R.id.handle_register_pwd).setOnClickListener(mRegisterOrLoginClickListener);
        findView(R.id.login_now).setOnClickListener(mRegisterOrLoginClickListener);
        findView(R.id.to_register).setOnClickListener(mRegisterOrLoginClickListener);
        findView(R.id.retrieve_password).setOnClickListener(mRegisterOrLoginClickListener);

        // Each back button is looked up inside its own panel because both panels use the id
        // topbarBackBtn, and findView from the root would return only the first match.
        registerLayout.findViewById(R.id.topbarBackBtn).setOnClickListener(mRegisterOrLoginClickListener);
        loginLayout.findViewById(R.id.topbarBackBtn).setOnClickListener(mRegisterOrLoginClickListener);

        EnterKeyListener enterKeyListener = new EnterKeyListener(this);
        loginEmailView.setOnKeyListener(enterKeyListener);
        loginPasswordView.setOnKeyListener(enterKeyListener);
        registerEmailView.setOnKeyListener(enterKeyListener);
        registerPasswordView.setOnKeyListener(enterKeyListener);

        // Touch handling is attached only to the two email fields.
        FieldTouchListener fieldTouchListener = new FieldTouchListener(this);
        loginEmailView.setOnTouchListener(fieldTouchListener);
        registerEmailView.setOnTouchListener(fieldTouchListener);

        // Each watcher is keyed by its field's id. The login password field gets no watcher.
        bindTextWatcher((EditText)loginEmailView);
        bindTextWatcher(registerPasswordView);
        bindTextWatcher((EditText)registerEmailView);

        // Both password fields start visible: the input type becomes a visible-password type and
        // the buttons read password_hide.
        togglePasswordVisible(true, R.id.handle_login_pwd);
        togglePasswordVisible(true, R.id.handle_register_pwd);

        // Depends on selectedCountry, which was set from the default country code above.
        updateCountryCode();

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // Registered here and unregistered in onDestroyView(). Both use the same localBroadcastManager
        // instance.
        IntentFilter filter = new IntentFilter("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
        // LoginTask sends this same action on success, so this receiver also gets the fragment's
        // own broadcasts while it is registered.
        accountChangedReceiver = new AccountInfoReceiver(this);
        localBroadcastManager.registerReceiver(accountChangedReceiver, filter);

        IntentFilter resetPassFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.RESET_PASSWORD");
        resetPasswordReceiver = new PhoneBindedReceiver(this);
        localBroadcastManager.registerReceiver(resetPasswordReceiver, resetPassFilter);

        return rootView;
    }

    /**
     * The watcher is given the field's id rather than the view.
     */
    private void bindTextWatcher(EditText view) {
        final int id = view.getId();
        view.addTextChangedListener(new FieldTextWatcher(this, id));
    }

    @Override
    public final void onDestroyView() {
        // The null checks and the nulling afterwards make a second call do nothing, because each
        // receiver is unregistered at most once.
        super.onDestroyView();
        if (accountChangedReceiver != null) {
            localBroadcastManager.unregisterReceiver(accountChangedReceiver);
            accountChangedReceiver = null;
        }

        if (resetPasswordReceiver != null){
            localBroadcastManager.unregisterReceiver(resetPasswordReceiver);
            resetPasswordReceiver = null;
        }
    }

    final void hidePanels() {
        loginLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.GONE);
    }

    /**
     * A null or empty initialText keeps whatever the email field already holds. Focus goes to the
     * email field when it is empty, otherwise to the password field, and the password is always
     * cleared.
     */
    final void showLogin(String initialText, boolean slideRightToLeft) {
        final View layout = loginLayout;

        showPanel(layout, slideRightToLeft);
        CalendarUtils.scheduleDelayedTask(getActivity());

        if (!TextUtils.isEmpty(initialText)) {
            loginEmailView.setText(initialText);
        }

        if (TextUtils.isEmpty(loginEmailView.getText())) {
            loginEmailView.requestFocus();
        } else {
            loginPasswordView.requestFocus();
        }
        loginEmailView.setCursorVisible(true);
        loginPasswordView.setText(null);
    }

    /**
     * Works like showLogin for the register panel: it prefills the email only when initialText is
     * non-empty, focuses the first empty-looking field and clears the password.
     */
    private void showRegister(String initialText, boolean slideRightToLeft) {
        final View layout = registerLayout;

        showPanel(layout, slideRightToLeft);
        CalendarUtils.scheduleDelayedTask(getActivity());

        if (!TextUtils.isEmpty(initialText)) {
            registerEmailView.setText(initialText);
        }

        if (TextUtils.isEmpty(registerEmailView.getText())) {
            registerEmailView.requestFocus();
        } else {
            registerPasswordView.requestFocus();
        }
        registerPasswordView.setText(null);
        registerEmailView.setCursorVisible(true);
    }

    /**
     * Without animation it hides both panels and then shows only the target. With animation it
     * neither hides the other panel nor sets visibility here, and leaves that to
     * ViewAnimationListener. Calling bringToFront first keeps the incoming panel drawn above the
     * other one while it slides.
     */
    private void showPanel(View layout, boolean slideRightToLeft) {
        // Make sure this layout is on top of the other.
        layout.bringToFront();

        if (!slideRightToLeft) {
            hidePanels();
            layout.setVisibility(View.VISIBLE);
            return;
        }

        // The animation that is loaded is default_bottom_in, whatever the parameter is named.
        final Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.default_bottom_in);
        slideIn.setAnimationListener(new ViewAnimationListener(this, layout));
        layout.startAnimation(slideIn);
    }

    final void hideKeyboard() {
        // Passes the activity's current focus, which is null when no view has focus.
        CalendarUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
    }

    /**
     * When load_layout cannot be found, it returns before the flag changes, so loading keeps its
     * old value. When shown, the overlay is brought to the front so it covers both panels.
     */
    private void setLoading(boolean value) {
        final View loadLayout = findView(R.id.load_layout);
        if (loadLayout == null) {
            return;
        }

        loading = value;
        if (value) {
            loadLayout.setVisibility(View.VISIBLE);
            loadLayout.bringToFront();
        } else {
            loadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        // Clears the loading overlay and flag before calling super.onDestroy(), so a still-pending flag
        // cannot block later submits.
        setLoading(false);
        super.onDestroy();
    }

    /**
     * A raw AsyncTask whose result is an Integer status, where 200 means success and any other
     * value is an AccountException error code.
     */
    private final class LoginTask extends AsyncTask {
        private int mode;
        private String account;
        private String password;


        public LoginTask(final int mode, final String account, final String password) {
            this.mode = mode;
            this.account = account;
            this.password = password;
        }

        /**
         * Runs on the UI thread before the background work starts, and shows the registering or
         * logging-in toast for the mode.
         */
        @Override
        protected void onPreExecute() {
            if (mode == Mode.REGISTER) {
                ViewUtils.showToast(getActivity(), getStringOrNull(R.string.registering));
            } else {
                ViewUtils.showToast(getActivity(), getStringOrNull(R.string.logining));
            }

            setLoading(true);
        }

        @Override
        protected Integer doInBackground(Object[] objects) {
            return requestAccount();
        }

        /**
         * errorCode stays 200 unless the service throws an AccountException, in which case that
         * exception's code is returned instead. Other exceptions are not caught here. currentUser
         * is reassigned on the worker thread. ensureMinDelay gets the start time on both the
         * success and the failure path.
         */
        private Integer requestAccount() {
            long start = System.currentTimeMillis();

            int errorCode = 200;
            try {
                if (mode == Mode.REGISTER) {
                    currentUser = accountService.register(account, password);
                }else{
                    currentUser = accountService.login(account, password);
                }
            } catch (AccountException e) {
                errorCode = e.getErrorCode();
            }

            DateTimeUtils.ensureMinDelay(start);
            return errorCode;
        }

        @Override
        protected void onPostExecute(final Object object) {
            // doInBackground returns an Integer, so this cast matches the value passed in.
            int errorCode = (Integer) object;
            // The task can finish after the fragment is detached. Return before any view,
            // preference or broadcast work that needs getActivity().
            if(getActivity() == null){
                return;
            }

            // The overlay is cleared before any branch runs, so every code, including unlisted
            // ones, unblocks submit again.
            setLoading(false);
            if (errorCode == 200) {
                // Saving the account here makes the next onCreateView open the login panel
                // prefilled with it.
                GlobalPrefs.setLastZDAccount(getActivity(), account);

                // 登录成功后更新广播
                Intent intent = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
                // accountInfoAction 0 is the extra sent with a successful login or registration.
                intent.putExtra("accountInfoAction", 0);
                localBroadcastManager.sendBroadcast(intent);

                // 如果是第一次进的日历
                // 那么开始服务
                // 然后关闭当前界面
                if (GlobalPrefs.isShowGuideCalendarMain(getActivity())) {
                    // The guide flag is cleared before the sync service starts, so this first-run
                    // branch runs at most once.
                    GlobalPrefs.hideGuideCalendarMain(getActivity());
                    getActivity().startService(new Intent(getActivity(), CalendarSyncService.class));

                    if (mode == Mode.REGISTER) {
                        EventLogger.logKeyValue("注册流程", "注册成功分布", "邮箱正常");
                        EventLogger.logKeyValue("注册流程", "邮箱注册成功", "封面引导");
                    }
                    getActivity().finish();

                } else {
                    // Opens UserCentreActivity flagged FromLoginActivity and then finishes this
                    // activity. Only registrations reset the last sync count to 0.
                    if (mode == Mode.REGISTER) {

                        EventLogger.logKeyValue("注册流程", "注册成功分布", "邮箱正常");

                        ViewUtils.showToast(getActivity(), getStringOrNull(R.string.register_success_and_sync));
                        AppPreferences.getInstance(getActivity()).setLastSyncAllClockCount(0);

                        EventLogger.logKeyValue("注册流程", "邮箱注册成功", "侧边栏");
                    } else {
                        ViewUtils.showToast(getActivity(), getStringOrNull(R.string.login_success_and_sync));
                    }

                    Intent userCentreIntent = new Intent(getActivity(), UserCentreActivity.class);
                    userCentreIntent.putExtra("FromLoginActivity", true);
                    startActivity(userCentreIntent);
                    getActivity().finish();
                }
            } else {
                // Maps error codes to toasts. For example, -2 shows input_correct_email when
                // registering and input_correct_account when logging in. 633 shows
                // input_correct_account in both modes. Any code not listed shows no message.
                switch (errorCode) {
                case 613: {
                    ViewUtils.showToast(getActivity(), getStringOrNull(R.string.email_registed));
                    break;
                }
                case 611: {
                    ViewUtils.showToast(getActivity(), getStringOrNull(R.string.account_pwd_error));
                    break;
                }
                case -3: {
                    ViewUtils.showToast(getActivity(), getStringOrNull(R.string.input_correct_pwd));
                    break;
                }
                case -2: {
                    final int resId;
                    if (mode == Mode.REGISTER) {
                        resId = R.string.input_correct_email;
                    } else {
                        resId = R.string.input_correct_account;
                    }

                    ViewUtils.showToast(getActivity(), getStringOrNull(resId));
                    break;
                }
                case -1: {
                    ViewUtils.showToast(getActivity(), getStringOrNull(R.string.network_fail));
                    break;
                }
                case 633: {
                    ViewUtils.showToast(getActivity(), getStringOrNull(R.string.input_correct_account));
                    break;
                }
                }
            }
        }
    }

    /**
     * 登录与注册的事件处理
     */
    private void submit(int mode) {
        // A request already in flight, from LoginTask or PhoneRegisterTask, makes every further
        // submit return here.
        if (loading) {
            return;
        }

        final AutoCompleteTextView focusedView;
        if (mode == Mode.REGISTER) {
            focusedView = registerEmailView;
        } else {
            focusedView = loginEmailView;
        }

        // The keyboard is hidden and the email cursor is turned off before the fields are read.
        hideKeyboard();
        focusedView.setCursorVisible(false);

        EditText emailView;
        EditText passwordView;
        if (mode == Mode.REGISTER) {
            emailView = registerEmailView;
            passwordView = registerPasswordView;

        } else {
            emailView = loginEmailView;
            passwordView = loginPasswordView;
        }

        // Only the account is trimmed. The password is sent exactly as typed.
        String account = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();

        if(account.contains("@")){
            currentUser.setEmail(account);
        }else{
            currentUser.setPhone(account);
        }
        currentUser.setRegion(password);

        // A phone registers through its SMS code: the code is sent, then AuthCodeActivity (type 0)
        // takes it with the password, as EnterPhoneActivity.startAuthCodeActivity opens it.
        if (mode == Mode.REGISTER && !account.contains("@")) {
            // The loading flag stays set until PhoneCodeCallback clears it on success, failure or
            // cancel, which blocks repeat taps meanwhile.
            setLoading(true);
            new PhoneRegisterTask(getActivity(), new PhoneCodeCallback(account, password), 0,
                    selectedCountry.dialCode, account).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }

        // Email registrations and all logins, including phone logins, go through LoginTask.
        LoginTask task = new LoginTask(mode, account, password);
        // executeOnExecutor exists only from HONEYCOMB, so older versions fall back to execute.
        if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            task.execute(new String[0]);
        }
    }

    /** Opens the code screen once the SMS code is sent; a failure has shown its toast. */
    private final class PhoneCodeCallback implements PhoneRegisterTask.RegisterCallback {
        /**
         * Holds the phone and password from submit so they can be forwarded once the code is sent.
         */
        private final String phone;
        private final String password;

        PhoneCodeCallback(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }

        /**
         * Clears the overlay, then opens AuthCodeActivity with the phone, password, message
         * content, the dial code of the country selected at that moment, AuthType 0 and comeFrom.
         */
        @Override
        public void onSuccess(String msgContent) {
            setLoading(false);
            Intent intent = new Intent(getActivity(), AuthCodeActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("password", password);
            intent.putExtra("MsgContent", msgContent);
            intent.putExtra("CountryCode", selectedCountry.dialCode);
            intent.putExtra("AuthType", 0);
            intent.putExtra("come_from", comeFrom);
            startActivity(intent);
        }

        /**
         * Only unblocks submit and stays on this screen.
         */
        @Override
        public void onFailure() {
            setLoading(false);
        }

        @Override
        public void onCancel() {
            setLoading(false);
        }
    }

    /**
     * Static bridge that lets a listener holding this fragment trigger a login or register submit.
     */
    static void performSubmit(RegisterOrLoginFragment fragment, int mode) {
        fragment.submit(mode);
    }

    // 登录邮箱输入变化时更新自动补全
    static void onLoginEmailChanged(RegisterOrLoginFragment fragment, Editable editable) {
        // Empty text leaves the suggestions and threshold unchanged. A threshold of 1 shows the
        // dropdown after one character.
        if (!TextUtils.isEmpty(editable)) {
            fragment.loginEmailAdapter.updateSuggestions(editable.toString());
            fragment.loginEmailView.setThreshold(1);
        }
    }

    /**
     * Passes true, so register slides in through the animated path of showPanel.
     */
    static void showRegisterAnimated(RegisterOrLoginFragment fragment, String account) {
        fragment.showRegister(account, true);
    }

    static void setPasswordVisible(RegisterOrLoginFragment fragment, boolean show, int viewId) {
        fragment.togglePasswordVisible(show, viewId);
    }

    /**
     * When the fragment is detached, the text is null.
     */
    static void showToast(RegisterOrLoginFragment fragment, int resId) {
        String text = fragment.getStringOrNull(resId);
        ViewUtils.showToast(fragment.getActivity(), text);
    }

    // 注册邮箱输入变化时更新校验图标和自动补全
    static void onRegisterEmailChanged(RegisterOrLoginFragment fragment, Editable editable) {
        // Non-empty text shows the icon as form_right when isValidEmail passes and form_wrong
        // otherwise. Empty text hides the icon but keeps its space. Suggestions refresh only for
        // non-empty text.
        View checkIcon = fragment.findView(R.id.email_check_icon);
        if (!TextUtils.isEmpty(editable)) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setBackgroundResource(InputValidator.isValidEmail(editable.toString())
                    ? R.drawable.form_right
                    : R.drawable.form_wrong);
        } else if (checkIcon != null) {
            checkIcon.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(editable)) {
            fragment.registerEmailAdapter.updateSuggestions(editable.toString());
            fragment.registerEmailView.setThreshold(1);
        }
    }

    // 注册密码输入变化时更新校验图标和显示切换按钮
    static void onRegisterPasswordChanged(RegisterOrLoginFragment fragment, Editable editable) {
        // Same icon rule using isValidPassword. The show/hide button also appears only while the
        // field has text.
        View checkIcon = fragment.findView(R.id.password_check_icon);
        if (!TextUtils.isEmpty(editable)) {
            checkIcon.setVisibility(View.VISIBLE);
            fragment.findView(R.id.handle_register_pwd).setVisibility(View.VISIBLE);
            checkIcon.setBackgroundResource(InputValidator.isValidPassword(editable.toString())
                    ? R.drawable.form_right
                    : R.drawable.form_wrong);
        } else if (checkIcon != null) {
            checkIcon.setVisibility(View.INVISIBLE);
            fragment.findView(R.id.handle_register_pwd).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Request code 10001 is the one onActivityResult checks for before it reads the chosen
     * country.
     */
    static void openCountryCodeSelector(RegisterOrLoginFragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), SelectCountryCodeActivity.class);
        fragment.startActivityForResult(intent, 10001);
    }

    /**
     * Logs a mailbox or phone submit using the same "@" test on the trimmed text that submit
     * applies, then submits in register mode.
     */
    static void submitRegister(RegisterOrLoginFragment fragment) {
        EventLogger.logKeyValue("注册流程",
                fragment.registerEmailView.getText().toString().trim().contains("@") ? "邮箱提交注册" : "手机提交注册",
                fragment.comeFrom == 1 ? "封面引导" : "侧边栏");
        fragment.submit(Mode.REGISTER);
    }

    /**
     * Passes null, so the login email field keeps its current text.
     */
    static void showLoginAnimated(RegisterOrLoginFragment fragment) {
        fragment.showLogin(null, true);
    }

    static String getLocalAccount(RegisterOrLoginFragment fragment) {
        return LocalAccountHistory.getLocalAccount(fragment.getActivity());
    }

    static void openRetrievePassword(RegisterOrLoginFragment fragment) {
        fragment.hideKeyboard();
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), RetrievePasswordSelectActivity.class);
        fragment.startActivity(intent);
    }

    /**
     * Only RESULT_OK together with request code 10001 is handled. The "CountryCode" extra replaces
     * selectedCountry before the label is redrawn.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            selectedCountry = (SelectCountryCodeActivity.CountryCodeEntry) data.getSerializableExtra("CountryCode");
            updateCountryCode();
        }
    }

    /**
     * Returns null instead of calling getString once the fragment has no activity, which can
     * happen after an async task ends.
     */
    private String getStringOrNull(int resId) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        } else {
            return activity.getString(resId);
        }
    }

    /**
     * Fills the country_code_format string with the region and the dial code.
     */
    private void updateCountryCode() {
        ((TextView) findView(R.id.country_code)).setText(getString(R.string.country_code_format,
                selectedCountry.region, selectedCountry.dialCode));
    }

    /**
     * Any id other than handle_login_pwd is treated as the register toggle. After each input-type
     * change, the selection is set to the text's length, so the cursor sits after the last
     * character; a six-character password gives position 6, and a null text gives 0.
     */
    private void togglePasswordVisible(final boolean show, final int viewId) {
        final Button button = (Button) findView(viewId);

        final EditText passwordView;
        if (viewId == R.id.handle_login_pwd) {
            passwordView = loginPasswordView;
            loginPasswordShown = show;
        } else {
            passwordView = registerPasswordView;
            registerPasswordShown = show;
        }

        final Editable editable = passwordView.getText();
        final int position = (editable == null ? 0 : editable.length());

        if (!show) {
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordView.setSelection(position);
            button.setText(getStringOrNull(R.string.password_show));
        } else {
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordView.setSelection(position);
            button.setText(getStringOrNull(R.string.password_hide));
        }
    }

    /**
     * Searches only inside the given panel, because both panels share the topbarTitle id.
     */
    private static void setTitle(View parent, int resid) {
        ((TextView) parent.findViewById(R.id.topbarTitle)).setText(resid);
    }

    /**
     * Returns the first view with this id anywhere under rootView.
     */
    private View findView(final int id) {
        return rootView.findViewById(id);
    }
}
