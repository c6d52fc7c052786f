/*
 * Supplies the StatInfoProvider callbacks for report timing and device parameters. The last report
 * time is stored through AdapterObserver under the key pkut. saveReportTime clears that store
 * before writing, so only the new timestamp remains. isReportDue is false only when the stored
 * time falls on the current day according to CalendarUtils.
 */
package com.torvonix.android.zdcalendar.stat;

import android.content.Context;
import android.os.Build;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.zdcalendar.stat.common.AdapterObserver;
import com.torvonix.android.zdcalendar.stat.common.AppVersionUtil;
import com.torvonix.android.zdcalendar.stat.common.StatInfoProvider;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class StatisticsImpl implements StatInfoProvider {
	private Context context;
	private AdapterObserver adapterObserver;

	public StatisticsImpl(Context context) {
        this.context = context;
        adapterObserver = new AdapterObserver(context);
    }

	@Override
	public final void saveReportTime() {
		adapterObserver.clear();
		adapterObserver.putLong("pkut", System.currentTimeMillis());
	}

	@Override
	public final boolean isReportDue() {
		return !CalendarUtils.isSameDay(adapterObserver.getLong("pkut"));
	}

	@Override
	public final String buildParams() {
		String channel = ChannelInfo.getChannel(context);

		String uuid = AppVersionUtil.getUuid(context);

		String operator = AppInfo.getOperatorId(context);

		Locale locale = Locale.getDefault();
		String country = locale.getCountry();

        // This empty string is what gets returned if encoding throws.
        String encode = "";
		String params = "an=bi" + "|uuid="
                + uuid + "|s="
                + operator + "|c="
                + country + "|ch="
                + channel + "|sv="
                + AppVersionUtil.getVersionName(context, context.getPackageName()) + "|pt="
                + Build.MODEL + "|ov="
                + Build.VERSION.SDK_INT;
		try {
			encode = URLEncoder.encode(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
        return encode;
	}
}
