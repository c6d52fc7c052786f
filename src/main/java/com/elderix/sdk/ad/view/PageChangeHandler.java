/*
 * Tracks page changes in the ad pager for SplashScreen, which installs this class as the pager's
 * OnPageChangeListener. Selecting a page only records it and moves the indicator. The page becomes
 * active once scrolling goes idle: the old page is deactivated, the adapter index and activePage
 * are updated, and every registered page listener is told. On every scroll state it also shows or
 * hides a close button that sits over the pager. The nested video listener turns card playback and
 * tap events into tracked events and interstitial-listener callbacks, wrapping most of them so an
 * exception doesn't escape into the caller. A delayed task clears the scheduled-close flag and
 * closes the ad.
 */
package com.elderix.sdk.ad.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elderix.sdk.ad.card.VideoTimeUpdater;
import com.elderix.sdk.params.AdEventType;
import com.elderix.sdk.placement.AdProfile;
import com.intowow.sdk.InterstitialAd;
import com.intowow.sdk.PageEventListener;

final class PageChangeHandler implements ViewPager.OnPageChangeListener {
	final SplashScreen host;

	PageChangeHandler(SplashScreen host) {
		this.host = host;
	}

	enum Extra {
		CREATED,
		PROFILE,
		PLACEMENT,
		KEY,
		IS_AUTO_CLOSE_WHEN_ENGAGED,
		TOKEN,
		IS_DISPLAYED;
	}

	void closeAd() {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// This fires as soon as a target page is chosen, often while the swipe is still moving, so
		// only selectedPage and the indicator change here.
		this.host.selectedPage = position;
		this.host.pageIndicator.setCurrentPage(this.host.selectedPage);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 0 is ViewPager.SCROLL_STATE_IDLE, meaning the swipe has fully settled.
		if (state == 0) {
			if (this.host.activePage != this.host.selectedPage) {
				// The page being left is deactivated before activePage moves, so its listener sees
				// onDeactive while it is still the active one.
				if (this.host.pageListeners.get(this.host.activePage) != null) {
					this.host.pageListeners.get(this.host.activePage).onDeactive();
				}
				// The adapter's pageIndex is kept equal to activePage.
				this.host.pagerAdapter.pageIndex = this.host.selectedPage;
				this.host.activePage = this.host.selectedPage;

				// Listeners are read with the keys 0 to size-1, and each call is wrapped so that
				// an exception from one listener doesn't stop the rest from being told.
				int size = this.host.pageListeners.size();
				for (int i = 0; i < size; i++) {
					PageEventListener listener = this.host.pageListeners.get(i);
					try {
						listener.onPageSelected(this.host.activePage);
					}
					catch (Exception e) {

					}
				}
			}
		}

		// closeInPager is true only when there is no title bar and the close button floats over
		// the pager; it is hidden during a drag or settle and shown again at idle.
		if (this.host.closeInPager) {
			if (state == 0) {
				this.host.closeButton.setVisibility(View.VISIBLE);
			}
			else {
				this.host.closeButton.setVisibility(View.GONE);
			}
		}

		// Unlike the activation block, this relay runs for every scroll state, idle or not.
		int size = this.host.pageListeners.size();
		for (int i = 0; i < size; i++) {
			PageEventListener listener = this.host.pageListeners.get(i);
			try {
				listener.onPageScrollStateChanged(state);
			}
			catch (Exception e) {

			}
		}
	}

	/**
	 * Routes a click on an exit view to dismissAd.
	 */
	static class ExitClickListener implements View.OnClickListener {
		final PageChangeHandler host;

		ExitClickListener(PageChangeHandler host) {
			this.host = host;
		}

		@Override
		public void onClick(View v) {
			this.host.dismissAd();
		}
	}

	void dismissAd() {

	}

	/**
	 * Receives playback and tap events from a video card; each one becomes a tracked AdEventType,
	 * an interstitial-listener callback, or both.
	 */
	final static class VideoAdListener implements VideoTimeUpdater.EventListener2 {
		final PageChangeHandler host;

		VideoAdListener(PageChangeHandler host) {
			this.host = host;
		}

		@Override
		public void onStart() {
			trackEvent(host, AdEventType.START);
		}

		@Override
		public void onStop() {
			try {
				InterstitialAd.__InterstitialAdListener l = getAdListener(host);
				// A stop is reported to the listener as a mute, and only when the profile's format
				// is a video format.
				if (l != null && AdProfile.AdUtils.isVideo(getProfile(host).getFormat())) {
					l.onAdMute();
				}
			}
			catch (Exception e) {

			}
		}

		@Override
		public void onClick() {
			try {
				// Order on click: mark the ad clicked, notify the listener, close if auto-close
				// applies, then track ENGAGE and CLICK. Tracking runs after dismissAd, so both
				// events are still recorded when a click closes the ad.
				setClicked(host, true);

				InterstitialAd.__InterstitialAdListener listener = getAdListener(host);
				if (listener != null) {
					listener.onAdClicked();
				}

				// Auto-close needs both the launch-level flag and the profile's own isAutoClose;
				// if the profile is null, the ad stays open.
				if (isAutoCloseWhenEngaged(host)) {
					if (getProfile(host) != null) {
						if (getProfile(host).isAutoClose()) {
							host.dismissAd();
						}
					}
				}

				trackEvent(host, AdEventType.ENGAGE);
				trackEvent(host, AdEventType.CLICK);
			}
			catch (Exception e1) {

			}
		}

		@Override
		public void onMute() {
			try {
				// The event is tracked before the listener is called, so a listener exception
				// can't stop tracking.
				trackEvent(host, AdEventType.MUTE);

				InterstitialAd.__InterstitialAdListener listener = getAdListener(host);
				if (listener != null) {
					listener.onAdMute();
				}
			}
			catch (Exception e) {

			}
		}

		@Override
		public void onUnmute() {
			try {
				trackEvent(host, AdEventType.UNMUTE);

				InterstitialAd.__InterstitialAdListener listener = getAdListener(host);
				if (listener != null) {
					listener.onAdUnmute();
				}
			}
			catch (Exception e) {

			}
		}

		@Override
		public void onReplay() {
			trackEvent(host, AdEventType.REPLAY);
		}

		@Override
		public void onDismiss() {
			try {
				// Dismissal happens only when a placement is known.
				if (getPlacement(host) != null) {
					host.dismissAd();
				}
			}
			catch (Exception e) {

			}
		}

		@Override
		public void onShow() {
			try {
				InterstitialAd.__InterstitialAdListener l = getAdListener(host);
				if (l != null) {
					l.onAdImpression();
				}
			}
			catch (Exception e) {

			}
		}

		@Override
		public void onHide() {
		}

		@Override
		public void onVastVideoStart() {
			trackEvent(host, AdEventType.VAST_START);
		}

		@Override
		public void onVastVideoFirstQuartile() {
			trackEvent(host, AdEventType.VAST_FIRST_QUARTILE);
		}

		@Override
		public void onVastVideoMidpoint() {
			trackEvent(host, AdEventType.VAST_MIDPOINT);
		}

		@Override
		public void onVastVideoThirdQuartile() {
			trackEvent(host, AdEventType.VAST_THIRD_QUARTILE);
		}

		@Override
		public void onVastVideoComplete() {
			trackEvent(host, AdEventType.VAST_COMPLETE);
		}

		@Override
		public void onVideoStart() {
			// Video start, end and progress reach the listener only for video ads; other formats
			// ignore them.
			if (isVideoAd(host)) {
				try {
					InterstitialAd.__InterstitialAdListener listener = getAdListener(host);
					if (listener != null) {
						listener.onVideoStart();
					}
				}
				catch (Exception e) {

				}
			}
		}

		@Override
		public void onVideoEnd() {
			if (isVideoAd(host)) {
				try {
					InterstitialAd.__InterstitialAdListener listener = getAdListener(host);
					if (listener != null) {
						listener.onVideoEnd();
					}
				}
				catch (Exception e) {

				}
			}
		}

		@Override
		public void onVideoProgress(int ms, int left) {
			if (isVideoAd(host)) {
				try {
					InterstitialAd.__InterstitialAdListener listener = getAdListener(host);
					if (listener != null) {
						// ms and left are passed through unchanged.
						listener.onVideoProgress(ms, left);
					}
				}
				catch (Exception e) {

				}
			}
		}
	}

	private static boolean isVideoAd(PageChangeHandler host) {
		return false;
	}

	private static Object getPlacement(PageChangeHandler host) {
		return null;
	}

	private static boolean isAutoCloseWhenEngaged(PageChangeHandler host) {
		return false;
	}

	private static void setClicked(PageChangeHandler host, boolean b) {
	}

	private static AdProfile getProfile(PageChangeHandler host) {
		return null;
	}

	private static InterstitialAd.__InterstitialAdListener getAdListener(PageChangeHandler host) {
		return null;
	}

	private static void trackEvent(PageChangeHandler host, AdEventType eventType) {
	}
	
	/**
	 * Clears the scheduled flag before closing, so that a later close can be scheduled again.
	 */
	final static class DelayedCloseTask implements Runnable {
		final PageChangeHandler host;
		DelayedCloseTask(PageChangeHandler host) {
			this.host = host;
		}

		@Override
		public void run() {
			setCloseScheduled(host, false);
			host.closeAd();
		}
	}

	private static void setCloseScheduled(PageChangeHandler host, boolean b) {
	}
}
