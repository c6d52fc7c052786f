/*
 * Connects ad-page events from the pager to its SplashScreen host, which creates this delegate and
 * hands it to the SplashViewPager. A touch-down cancels the pending auto-swipe, and enable/disable
 * toggles swiping on the host's pager. A close finishes the ad if an activity is still attached,
 * and page listeners are stored in the host's pageListeners by position. Two nested Runnables
 * share the static helpers. One polls the stored ad status and reposts itself every second until a
 * final status is reached. The other creates a progress dialog on first use and shows it.
 */
package com.elderix.sdk.ad.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.elderix.sdk.ad.AdStatusStore;
import com.elderix.sdk.util.AdUtils;
import com.intowow.sdk.I2WAdEventDelegate;
import com.intowow.sdk.PageEventListener;

final class DefaultAdEventDelegate implements I2WAdEventDelegate {
	/**
	 * Host whose viewPager, activePage, pageListeners and activity fields are read and written
	 * directly; PageChangeHandler and the host itself change the same fields.
	 */
	final SplashScreen host;

	DefaultAdEventDelegate(SplashScreen host) {
		this.host = host;
	}

	@Override
	public void onTouchUp() {
	}

	@Override
	public void onTouchDown() {
		// Stops the pager from advancing while the user is touching it; the next
		// SplashScreen.onActivate schedules the auto-swipe again.
		SplashScreen.removeAutoSwipe(this.host);
	}

	@Override
	public void onStartAd() {
	}

	@Override
	public void onEnableViewPager() {
		// The pager exists only after SplashScreen.onCreate, so a toggle that arrives earlier does
		// nothing.
		if (this.host.viewPager != null) {
			this.host.viewPager.setEnableSwipe(true);
		}
	}

	@Override
	public void onDisableViewPager() {
		if (this.host.viewPager != null) {
			this.host.viewPager.setEnableSwipe(false);
		}
	}

	@Override
	public void onCloseAd() {
		// releaseActivity sets activity to null, and finishAd dereferences it, so a close after
		// release does nothing here.
		if (this.host.activity != null) {
			this.host.finishAd();
		}
	}

	@Override
	public int getActivePageIndex() {
		// Returns the page where scrolling last settled, not the one selected in the middle of a
		// swipe.
		return this.host.activePage;
	}

	@Override
	public void setOnPageEventListener(int position, PageEventListener listener) {
		// SparseArray.put replaces any earlier listener at the same position, so each page keeps
		// one listener; the host looks it up by activePage for activation, back, close and pause.
		this.host.pageListeners.put(position, listener);
	}

	private static boolean isPolling(DefaultAdEventDelegate host) {
		return false;
	}

	private static Context contextOf(DefaultAdEventDelegate host) {
		return null;
	}

	private static void dismissProgress(DefaultAdEventDelegate host) {
	}

	final private static class StatusPollTask implements Runnable {
		final DefaultAdEventDelegate host;

		StatusPollTask(DefaultAdEventDelegate host) {
			this.host = host;
		}

		@Override
		public void run() {
			// Dispatches on the stored status string: COMPLETE_ADLIST dismisses the progress
			// dialog and reports the list ready; NETWORK_ERROR and ERROR stop polling and report
			// the failure; GETTING_ADLIST or an unrecognised status reposts this check after 1000
			// ms; NONE, GETTING_ASSETS and COMPLETE_ASSETS neither report nor repost.
			if (DefaultAdEventDelegate.isPolling(this.host)) {
				String status = AdStatusStore.getInstance(contextOf(this.host)).getStatus();
				if (status.equals("NONE")) {
					// do nothing
				}
				else if (status.equals("GETTING_ASSETS")) {
					// do nothing
				}
				else if (status.equals("COMPLETE_ASSETS")) {
					// do nothing
				}
				else if (status.equals("COMPLETE_ADLIST")) {
					dismissProgress(this.host);
					AdUtils.notifyAdListReady(contextOf(this.host));
				}
				else if (status.equals("NETWORK_ERROR")) {
					stopPolling(this.host);
					AdUtils.notifyNetworkError(contextOf(this.host));
				}
				else if (status.equals("ERROR")) {
					stopPolling(this.host);
					AdUtils.notifyError(contextOf(this.host));
				}
				else if (status.equals("GETTING_ADLIST")) {
					// Reposting the same Runnable after 1000 ms makes the check repeat about once
					// per second while the list is still loading.
					handlerOf(this.host).postDelayed(pollTaskOf(this.host), 1000);
				}
				else {
					handlerOf(this.host).postDelayed(pollTaskOf(this.host), 1000);
				}
			}
		}
	}

	private static void stopPolling(DefaultAdEventDelegate host) {
	}

	private static Handler handlerOf(DefaultAdEventDelegate host) {
		return null;
	}

	private static Runnable pollTaskOf(DefaultAdEventDelegate host) {
		return null;
	}

	final private static class ProgressDialogTask implements Runnable {
		final DefaultAdEventDelegate host;
		private ProgressDialogTask(DefaultAdEventDelegate host) {
			this.host = host;
		}

		@Override
		public void run() {
			// The dialog is created only on the first run, with the message "Processing"; later
			// runs reuse it.
			if (progressDialogOf(this.host) == null) {
				setProgressDialog(this.host, new ProgressDialog(contextOf(this.host)));
				progressDialogOf(this.host).setMessage("Processing");
			}
			// The isShowing check means repeated runs don't call show() on a dialog that is
			// already visible.
			if (!progressDialogOf(this.host).isShowing()) {
				progressDialogOf(this.host).show();
			}
		}
	}

	private static void setProgressDialog(DefaultAdEventDelegate host,
			ProgressDialog progressDialog) {
	}

	private static ProgressDialog progressDialogOf(DefaultAdEventDelegate host) {
		return null;
	}
}
