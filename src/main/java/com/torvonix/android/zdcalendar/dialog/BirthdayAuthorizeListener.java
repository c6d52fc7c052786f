/*
 * Handles clicks on the birthday guide's sync button. With a network connection it starts
 * authorization on the guide's platform, sends the result to GuideManager.AuthorizeCallback and
 * keeps the ShareManager on the guide. Without a connection it shows a no-network toast.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.Toast;

import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class BirthdayAuthorizeListener implements View.OnClickListener {
	final GuideManager guide;

	BirthdayAuthorizeListener(GuideManager guide) {
		this.guide = guide;
	}

	@Override
	public final void onClick(View v) {
		boolean networkValid = CalendarUtils.isNetworkConnected(guide.context);

		if (networkValid) {
			// guide.platformName is set by createGuideView before this listener is attached.
			ShareManager  shareManager = ShareManager.getInstance(guide.context, guide.platformName);
			shareManager.setAuthorizeActivity(CustomAuthorizeActivity.class);
			shareManager.setListener(guide.new AuthorizeCallback());
			// Facebook gets the explicit permission list; any other platform uses the default
			// authorize().
			if ("Facebook".equals(guide.platformName)) {
				ShareManager.ShareOptions shareOptions = new ShareManager.ShareOptions();
				shareOptions.permissions = new String[] {"read_friendlists", "friends_birthday",
						"friends_photos", "publish_actions"};
				shareManager.authorize(shareOptions);
			} else {
				shareManager.authorize();
			}
			guide.shareManager = shareManager;

		} else {
			Toast.makeText(guide.context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
		
		// Both analytics events are logged whether or not a network was available.
		EventLogger.logKeyValue("子日历账号绑定", "授权请求", 
				"Facebook".equals(guide.platformName) ? "Facebook" : "人人网");
		EventLogger.logKeyValue("多日历引导", "生日日历", "启用");
	}
}
