/*
 * Runs email registration or login for RegisterOrLoginFragment in the background, storing the
 * returned account info on the fragment, then routes the UI by the result code. On 200 it saves
 * the account and calls fetchUserInfo, then branches on CalendarSettings.isAccountSynced: if true,
 * it starts CalendarSyncService and finishes the activity; if false, it opens UserCentreActivity.
 * On failure it shows a message for the known codes.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Intent;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.CalendarSettings;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.stat.EventStats;
import com.torvonix.android.zdcalendar.util.DateFormatUtil;
import com.torvonix.android.zdclock.logic.impl.exception.LogicException;
import com.torvonix.android.zdclock.settings.ClockSettings;

final class EmailSubmitTask extends AsyncTask {
    /**
     * Compared with LoginMode.REGISTER; any other value, such as LOGIN, makes the task log in.
     */
    private int type;
    final RegisterOrLoginFragment fragment;
    private String account;
    private String pwd;

    public EmailSubmitTask(RegisterOrLoginFragment fragment, int type, String account, String pwd) {
        this.fragment = fragment;
        this.type = type;
        this.account = account;
        this.pwd = pwd;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return performRequest();
    }

    /**
     * Writes fragment.accountInfo from the background call; when a LogicException is thrown, the
     * assignment does not happen and only its code is returned in place of 200.
     */
    private Integer performRequest() {
        long st = System.currentTimeMillis();
        int code = 200;

        try {
            if (type == LoginMode.REGISTER) {
                fragment.accountInfo = fragment.accountLogic.register(account, pwd);
            } else {
                fragment.accountInfo = fragment.accountLogic.login(account, pwd);
            }
        } catch (LogicException e) {
            code = e.getCode();
        }

        DateFormatUtil.logElapsedTime(st);

        return code;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer) result;
        // A detached fragment gets no UI update and none of the success steps.
        if (fragment.getActivity() == null) {
            return;
        }

        fragment.setLoading(false);
        if (resultCode == 200) {
            // 保存帐号
            CalendarSettings.saveAccount(fragment.getActivity(), account);

            // 获取用户信息
            fragment.fetchUserInfo();
            // A true result takes the short path: sync service, registration events, finish. A
            // false result goes to the user centre screen instead.
            if (CalendarSettings.isAccountSynced(fragment.getActivity())) {
                CalendarSettings.markAccountSynced(fragment.getActivity());
                // 如果是已经同步过一次的，则只需要finish Activity
                // 触发同步
                Intent intent = new Intent(fragment.getActivity(), CalendarSyncService.class);
                fragment.getActivity().startService(intent);

                // Registration events are recorded before the activity finishes; a login records
                // none.
                if (type == LoginMode.REGISTER) {
                    EventStats.onEvent("注册流程", "注册成功分布", "邮箱正常");
                    EventStats.onEvent("注册流程", "邮箱注册成功", "封面引导");
                }
                fragment.getActivity().finish();
            } else {
                // 没有同步过一次，需要布置好同步界面
                if (type == LoginMode.REGISTER) {
                    EventStats.onEvent("注册流程", "注册成功分布", "邮箱正常");
                    
                    fragment.showMessage(R.string.register_success_and_sync);
                    ClockSettings settings = ClockSettings.getInstance(fragment.getActivity());
                    settings.setSyncMode(0);
                    
                    EventStats.onEvent("注册流程", "邮箱注册成功", "侧边栏");
                } else {
                    fragment.showMessage(R.string.login_success_and_sync);
                }

                Intent intent = new Intent(fragment.getActivity(), UserCentreActivity.class);
                // The extra FromLoginActivity=true is passed to UserCentreActivity, and the
                // current activity is then finished.
                intent.putExtra("FromLoginActivity", true);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
            }
            // Returning here keeps the error switch from running after a success.
            return;
        }

        // Same mapping as for login: -2 names the email when registering and the account
        // otherwise; unlisted codes only clear loading.
        switch (resultCode) {
        case 613:
            fragment.showMessage(R.string.email_registed);
            break;
        case 611:
            fragment.showMessage(R.string.account_pwd_error);
            break;
        case -1:
            fragment.showMessage(R.string.network_fail);
            break;
        case -3:
            fragment.showMessage(R.string.input_correct_pwd);
            break;
        case -2:
            fragment.showMessage(type == LoginMode.REGISTER ? R.string.input_correct_email
                    : R.string.input_correct_account);
            break;
        case 633:
            fragment.showMessage(R.string.input_correct_account);
            break;
        }
    }

    @Override
    protected final void onPreExecute() {
        if (type == LoginMode.REGISTER) {
            fragment.showMessage(R.string.registering);
        } else {
            fragment.showMessage(R.string.logining);
        }
        fragment.setLoading(true);
    }
}
