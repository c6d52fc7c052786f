/*
 * Reacts to an SMS verification code by starting either a phone registration or a phone binding
 * request, chosen by the stored AuthCodeType setting. The phone number and country code come from
 * settings and the password from the SmsAuthManager, while the code itself is passed as the task's
 * single parameter. SMS listening on the manager is stopped afterwards in every case, so one
 * received code ends the listening session.
 */
package com.torvonix.android.zdcalendar.user;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torvonix.android.zdcalendar.config.BuildInfo;
import com.torvonix.android.zdcalendar.config.CalendarSettings;
import com.torvonix.android.zdcalendar.stat.EventStats;

final class AuthCodeReceiver implements SmsCodeListener {
    final SmsAuthManager manager;

    AuthCodeReceiver(SmsAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCodeReceived(String code) {

        // AuthCodeType defaults to -1 when unset, which matches neither case, so no request is
        // sent and only listening is stopped.
        switch (CalendarSettings.getInt(manager.context, "AuthCodeType", -1)) {
            case 0:

                // RegisterComeFrom equal to 1 picks the first stats label; any other value,
                // including the default 0, logs the second.
                boolean comesFromCover = CalendarSettings.getInt(manager.context, "RegisterComeFrom", 0) == 1;
                EventStats.logEvent("注册流程", "手机提交验证", comesFromCover ? "封面引导" : "侧边栏");

                String phone = CalendarSettings.getString(manager.context, "RequestPhone");
                String pwd = manager.password;
                int countryCode = CalendarSettings.getInt(manager.context, "RequestCountryCode", 0);
                // Both branches require a non-empty stored phone and a positive country code; a
                // missing country code defaults to 0 and skips the request.
                if (!TextUtils.isEmpty(phone) && countryCode > 0) {
                    RegisterCallback registerCallback = new RegisterCallback(manager, phone);
                    RegisterPhoneTask registerPhoneTask = new RegisterPhoneTask(manager.context, registerCallback, phone, countryCode, pwd);
                    // On SDK 11 and up the task is given the thread pool executor explicitly,
                    // since from that level plain execute runs tasks one at a time on a serial
                    // executor.
                    if (BuildInfo.sdkVersion >= 11) {
                        registerPhoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{code});
                    } else {
                        registerPhoneTask.execute(new String[]{code});
                    }
                }
                break;
            case 1:

                // The phone and countryCode variables declared in case 0 are in scope here but
                // were never assigned on this path, so both are read from settings again.
                phone = CalendarSettings.getString(manager.context, "RequestPhone");
                countryCode = CalendarSettings.getInt(manager.context, "RequestCountryCode", 0);
                Log.e("test", "check bindPhone");
                if (!TextUtils.isEmpty(phone) && countryCode > 0) {
                    Log.e("test", "start bindPhone");
                    PhoneBindCallback bindCallback = new PhoneBindCallback(manager);
                    BindPhoneTask bindPhoneTask = new BindPhoneTask(manager.context, bindCallback, phone, countryCode);
                    if (BuildInfo.sdkVersion >= 11) {
                        bindPhoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{code});
                    } else {
                        bindPhoneTask.execute(new String[]{code});
                    }
                }
                break;
        }

        // Runs after either branch and also when no case matched, so listening stops even if no
        // task was started.
        manager.stopSmsListening();
    }
}
