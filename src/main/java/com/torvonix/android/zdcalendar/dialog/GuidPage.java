/*
 * Base layout for guide pages. Both constructors call init for subclass setup. A click on any view
 * that uses the page as its listener reports the subclass's page index to the GuidPageListener.
 * getAccountName gives subclasses a display name taken from the synced account.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.UserInfo;

public abstract class GuidPage extends RelativeLayout implements View.OnClickListener {

	protected GuidPageListener listener;

	public GuidPage(Context context) {
		super(context);
		// init runs here, before any subclass field initializers.
		init();
	}

	public GuidPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
	}

	public final void setListener(GuidPageListener listener) {
		this.listener = listener;
	}

	protected abstract int getPageIndex();

	protected void onReset() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onDismiss() {
	}

	/**
	 * Returns the nickname only when syncing, the email is non-empty, and the part before "@" is
	 * non-empty and differs from the nickname. If the nickname equals that part, or any check
	 * fails, it returns "".
	 */
	protected final String getAccountName() {
		RecordManager accountService = LogicFactory.getAccountService(getContext());
		if (accountService.isSyncing()) {
			UserInfo userInfo = accountService.next();
			if (!TextUtils.isEmpty(userInfo.getEmail())) {
				String account = userInfo.getEmail().split("@")[0];
				if (!TextUtils.isEmpty(account) && !account.equals(userInfo.getNickname())) {
					return userInfo.getNickname();
				}
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// Does nothing until setListener has been called.
		if (listener != null) {
			listener.onPageSelected(getPageIndex());
		}
	}

	public interface GuidPageListener {

		public void onPageSelected(int pageIndex);

		public void onComplete();
	}

}
