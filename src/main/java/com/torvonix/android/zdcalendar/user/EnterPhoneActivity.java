/*
 * Lets the user enter a phone number and pick a country dial code, then request an SMS code for
 * the flow named by the AuthType extra, which defaults to 1. The send button runs
 * PhoneRegisterTask with authType, the dial code and the trimmed number, and the result goes to
 * EnterPhoneRequestCallback. startAuthCodeActivity passes the number, dial code, authType and
 * message content on to AuthCodeActivity. onCreate picks the country from the SIM, then the
 * locale, then a default, and prefills the number. A local broadcast receiver is registered in
 * onCreate for type 2 or type 1 and removed in onDestroy.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import java.util.Locale;

public class EnterPhoneActivity extends BaseLoadingActivity implements View.OnClickListener {

    int authType;
    /**
     * Never null after onCreate, which falls back to a default entry; onActivityResult replaces it
     * with the user's choice.
     */
    SelectCountryCodeActivity.CountryCodeEntry country;
    EditText phoneInput;
    private PhoneRegisterTask sendAuthCodeTask;
    private BroadcastReceiver resetPasswordReceiver;
    private BroadcastReceiver phoneBindReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private PhoneRegisterTask.RegisterCallback sendAuthCodeListener = new EnterPhoneRequestCallback(this);

    /**
     * Packs the extras that AuthCodeActivity reads in onCreate: phone, MsgContent, CountryCode and
     * AuthType.
     */
    final void startAuthCodeActivity(String msgContent) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phoneInput.getText().toString());
        bundle.putString("MsgContent", msgContent);
        bundle.putInt("CountryCode", country.dialCode);
        bundle.putInt("AuthType", authType);
        intent.putExtras(bundle);
        intent.setClass(this, AuthCodeActivity.class);
        startActivity(intent);
    }

    private void updateCountryCodeText() {
        // Formats the region and dial code into the country_code label.
        String string = getString(R.string.country_code_format, new Object[] {
            country.region, Integer.valueOf(country.dialCode)
        });
        ((TextView) findViewById(R.id.country_code)).setText(string);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 10001 matches the request code used for SelectCountryCodeActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            // With RESULT_OK, the returned intent must carry the chosen entry under CountryCode.
            country = (SelectCountryCodeActivity.CountryCodeEntry) intent.getSerializableExtra("CountryCode");
            updateCountryCodeText();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.country_code_layout:
                {
                    Intent intent = new Intent();
                    intent.setClass(this, SelectCountryCodeActivity.class);
                    startActivityForResult(intent, 10001);
                    break;
                }

            case R.id.send:
                // Ignored while a previous request is still loading.
                if (!isLoading()) {
                    startLoading();
                    sendAuthCodeTask = new PhoneRegisterTask(this, sendAuthCodeListener, authType, country.dialCode, phoneInput.getText().toString().trim());
                    if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        sendAuthCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else {
                        sendAuthCodeTask.execute(new Void[0]);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        String simPhone;
        super.onCreate(bundle);
        setContentView(R.layout.enter_phone_layout);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Defaults to 1 when the caller sets no AuthType; type 1 gets the bind tip and every other
        // type gets the register tip.
        authType = getIntent().getIntExtra("AuthType", 1);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.country_code_layout).setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.phone);
        int tipRes = R.string.enter_register_phone;
        if (authType == 1) {
            tipRes = R.string.enter_bind_phone;
        }
        ((TextView) findViewById(R.id.enter_phone_tip)).setText(tipRes);
        setTopbarTitle(R.string.input_phone);
        // The SIM number is kept only when the country comes from a non-empty SIM ISO that
        // findCountryByIso resolves; both fallbacks below discard it.
        simPhone = CalendarUtils.getPhoneNumber(this);
        // An empty SIM country ISO sends the lookup to the default locale's country.
        TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = telephonymanager.getSimCountryIso();
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
            simPhone = null;
        }
        country = CalendarUtils.findCountryByIso(this, countryIso);
        if (country == null) {
            country = CalendarUtils.getDefaultCountryCodeInfo(this);
            simPhone = null;
        }
        updateCountryCodeText();
        // Strip the country prefix from the SIM number; drop it if the prefix does not match
        if (!TextUtils.isEmpty(simPhone) && simPhone.startsWith("+")) {
            // For dial code 44 the prefix is +44, so +447700900123 becomes 7700900123. A number
            // starting with + but with another prefix is dropped, and numbers without + are kept
            // as read.
            String prefix = (new StringBuilder()).append("+").append(country.dialCode).toString();
            String number;
            if (simPhone.startsWith(prefix)) {
                number = simPhone.replace(prefix, "");
            } else {
                simPhone = null;
                number = simPhone;
            }
            simPhone = number;
        }
        if (!TextUtils.isEmpty(simPhone)) {
            phoneInput.setText(simPhone);
        }

        // When isSimplifiedChinese is true, a non-empty stored user name replaces any SIM number
        // in the field.
        if (DisplayInfo.isSimplifiedChinese()) {
            String storedPhone = LogicFactory.getBirthdayLogic(this).getUserName();

            if (!TextUtils.isEmpty(storedPhone))
                phoneInput.setText(storedPhone);
        }

        // Each receiver listens only for the action of its own flow, and onDestroy unregisters
        // whichever one was created.
        if (authType == 2) {
            IntentFilter resetPasswordFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.RESET_PASSWORD");
            resetPasswordReceiver = new EnterPhoneFinishReceiver(this);
            localBroadcastManager.registerReceiver(resetPasswordReceiver, resetPasswordFilter);
        }
        if (authType == 1) {
            IntentFilter phoneBindFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.PHONE_BINDED");
            phoneBindReceiver = new EnterPhoneCloseReceiver(this);
            localBroadcastManager.registerReceiver(phoneBindReceiver, phoneBindFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resetPasswordReceiver != null) {
            localBroadcastManager.unregisterReceiver(resetPasswordReceiver);
            resetPasswordReceiver = null;
        }
        if (phoneBindReceiver != null) {
            localBroadcastManager.unregisterReceiver(phoneBindReceiver);
            phoneBindReceiver = null;
        }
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
}
