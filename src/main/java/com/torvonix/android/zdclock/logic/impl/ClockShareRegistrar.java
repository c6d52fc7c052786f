/*
 * Registers a clock for sharing by posting its JSON form and the share type, along with the common
 * report parameters, to the share endpoint. The reply is parsed into a two-element array holding a
 * share URL and a QR code URL.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.torvonix.android.zdclock.logic.ClockShareService;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.util.ReportParams;
import com.torvonix.android.zdclock.validate.ClockJsonCodec;
import com.torvonix.common.screen.HttpUtils;

public final class ClockShareRegistrar implements ClockShareService {
    private static ClockShareService instance;
    private Context context;

    private ClockShareRegistrar(Context context) {
        this.context = context;
    }

    static ClockShareService getInstance(Context context) {
        if (instance == null)
            instance = new ClockShareRegistrar(context.getApplicationContext());

        return instance;
    }

    @Override
    public final String[] registerClock(Clock clock, String shareType) {
        String[] strArr = null;
        if (clock != null) {
            // The clock JSON and the share type are added to the common parameter map under the
            // keys "clock" and "for".
            Map<String, String> map = ReportParams.buildCommonParams(context);
            map.put("clock", ClockJsonCodec.toJson(context, clock));
            map.put("for", shareType);
            String post = HttpUtils.post("http://open.vendor.example/1/clock/share/register", map);
            Log.i("ClockApp", "registerClock:" + post);
            // Returns null when the reply is empty; otherwise it returns a two-element array even
            // when registration failed.
            strArr = parseShareResult(post);
        }
        return strArr;
    }

    /**
     * Index 0 holds "url" and index 1 holds "qrcode_url"; either stays null when result_code is
     * missing or not 200, or when its key is absent.
     */
    private static String[] parseShareResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObj = null;
            String[] strArr = new String[2];

            try {
                jsonObj = new JSONObject(result);
                if (!jsonObj.isNull("result_code") && jsonObj.getInt("result_code") == 200) {
                    if (!jsonObj.isNull("url")) {
                        String urlStr = jsonObj.getString("url");
                        strArr[0] = urlStr;
                    }
                    if (!jsonObj.isNull("qrcode_url")) {
                        String qrcodeUrl = jsonObj.getString("qrcode_url");
                        strArr[1] = qrcodeUrl;
                    }
                }
            } catch (Exception e) {
                // a malformed response leaves both entries null
            }
            return strArr;
        }
        return null;
    }
}
