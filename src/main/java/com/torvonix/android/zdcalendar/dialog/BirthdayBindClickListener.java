/*
 * Starts social-account authorization from the birthday guide. When the network is up, it gets the
 * ShareApplicationProvider for the helper's platform, routes authorization through
 * CustomAuthorizeActivity with a BirthdayAuthCallback, and stores the provider back on the helper;
 * otherwise it shows a no-network toast. Two stats events are logged afterwards in both cases.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.Toast;

import com.torvonix.android.common.share.ShareApplicationProvider;
import com.torvonix.android.common.share.ShareAuthorizeConfig;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.stat.EventStats;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class BirthdayBindClickListener implements View.OnClickListener {
	final BirthdayGuideHelper owner;

	BirthdayBindClickListener(BirthdayGuideHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (CalendarUtils.isNetworkConnected(owner.context)) {
			ShareApplicationProvider provider = ShareApplicationProvider.getInstance(owner.context,
					owner.platform);
			provider.setAuthorizeActivity(CustomAuthorizeActivity.class);
			provider.setAuthorizeListener(new BirthdayAuthCallback(owner));
			// Only Facebook gets an explicit permission list; every other platform, such as
			// Renren, uses the provider's default authorize call.
			if ("Facebook".equals(owner.platform)) {
				ShareAuthorizeConfig authorizeConfig = new ShareAuthorizeConfig();
				authorizeConfig.permissions = new String[] {
						"read_friendlists",
						"friends_birthday",
						"friends_photos",
						"publish_actions" };
				provider.authorizeWith(authorizeConfig);
			} else {
				provider.authorize();
			}
			owner.shareManager = provider;// 保持对象引用
		} else {
			Toast.makeText(owner.context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}

		// Logged even when offline, so this count includes clicks that never reached the provider;
		// any non-Facebook platform is recorded under the same second label.
		EventStats.log("子日历账号绑定", "授权请求",
				"Facebook".equals(owner.platform) ? "Facebook"
						: "人人网");
		EventStats.log("多日历引导", "生日日历", "启用");
	}
}
