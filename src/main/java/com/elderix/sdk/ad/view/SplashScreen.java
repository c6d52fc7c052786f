/*
 * Runs a full-screen, swipeable multi-offer ad inside a FragmentActivity whose lifecycle calls it
 * receives. onCreate restores or reads the profiles, placements and token, builds the title bar,
 * close button, pager and page indicator, and sets them as the content view; the layout depends on
 * the screen aspect ratio. Page state is shared with PageChangeHandler and the event delegate:
 * selectedPage follows the swipe, activePage changes only when scrolling settles, and
 * pageListeners holds one PageEventListener per page. The handler moves to the next non-video page
 * every 3 seconds until the last page, a video page or a touch stops it. finishAd closes the ad at
 * most once.
 */
package com.elderix.sdk.ad.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.ActivityHost;
import com.elderix.sdk.ad.view2.PageIndicatorView;
import com.elderix.sdk.cache.BitmapCache;
import com.elderix.sdk.cache.DataStore;
import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.util.AdUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.ViewUtils;
import com.intowow.sdk.I2WAPI;
import com.intowow.sdk.I2WAdEventDelegate;
import com.intowow.sdk.InterstitialAd;
import com.intowow.sdk.PageEventListener;
import com.intowow.sdk.SplashViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final public class SplashScreen implements ActivityHost.ActivityLifecycleListener {

	/**
	 * One profile per page, in page order; it is indexed by page in the same way as placements.
	 */
	ArrayList<AdProfile> profiles;

	/**
	 * Created when SplashScreen is constructed; it runs the auto-swipe task.
	 */
	Handler handler = new Handler();

	ImageButton closeButton = null;

	private ViewGroup rootLayout;
	SplashViewPager viewPager;
	PageIndicatorView pageIndicator;
	MultiOfferPagerAdapter pagerAdapter;

	/**
	 * Set when restoring from saved state, so that the first onActivate after recreation doesn't
	 * start auto-swipe; onActivate clears it.
	 */
	private boolean skipResume = false;
	/**
	 * Guards finishAd so that its body runs once.
	 */
	private boolean finished = false;

	/**
	 * True when there is no title bar and the close button sits over the pager; PageChangeHandler
	 * then hides it during scrolls.
	 */
	boolean closeInPager = false;
	/**
	 * The page where scrolling last settled; it indexes profiles, placements and pageListeners.
	 */
	int activePage = 0;

	private String token = null;
	private String[] placements = null;

	/**
	 * Page listeners keyed by page position, registered through the event delegate's
	 * setOnPageEventListener.
	 */
	SparseArray<PageEventListener> pageListeners = new SparseArray<PageEventListener>();

	/**
	 * Passed to the SplashViewPager in onCreate so that page views can report touches and close
	 * requests and register listeners.
	 */
	private I2WAdEventDelegate eventDelegate = new DefaultAdEventDelegate(this);

	public SplashScreen(FragmentActivity a) {
		this.activity = a;
	}

	@Override
	public void onActivate() {
		// skipResume is used up by the first activation after a restore; later activations
		// schedule the swipe again.
		if (this.skipResume) {
			this.skipResume = false;
		}
		else {
			this.scheduleAutoSwipe();
		}

		if (this.pageListeners.get(this.activePage) != null) {
			this.pageListeners.get(this.activePage).onActive();
		}
	}

	@Override
	public void onBackPressed2() {
		boolean isHandled = false;
		if (this.pageListeners.get(this.activePage) != null) {
			try {
				// The page listener can consume the back press; if it returns false or throws, the
				// ad is finished.
				isHandled = this.pageListeners.get(this.activePage).onBackPressed();
			}
			catch (Exception e) {

			}
		}

		if (!isHandled) {
			this.finishAd();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// onCreate restores from the bundle only when this "created" marker is present.
		outState.putBoolean("created", true);
		outState.putInt("active_index", this.activePage);
		outState.putString("token", this.token);

		if (this.profiles != null) {
			// Each profile is saved through toString, and the restore path parses each string with
			// new JSONObject, so this text has to be valid JSON.
			String[] __profiles = new String[this.profiles.size()];
			for (int i = 0; i < __profiles.length; i++) {
				__profiles[i] = this.profiles.get(i).toString();
			}
			outState.putStringArray("profiles", __profiles);
			// Placements are saved only together with profiles.
			outState.putStringArray("placements", this.placements);
		}
	}

	@Override
	public void releaseActivity() {
		// After this, the event delegates' null checks on activity make their close calls do
		// nothing.
		this.activity = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		FragmentActivity parentActivity = this.activity;
		// requestWindowFeature has to run before setContentView, which is the last step of this
		// method.
		this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		RelativeLayout.LayoutParams p;

		RelativeLayout titleLayout = null;
		RelativeLayout pageIndicatorLayout;

		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("created")) {
				// Restoring sets skipResume and the saved active page before the layout is built.
				this.skipResume = true;
				this.activePage = savedInstanceState.getInt("active_index");

				String[] profileStr = savedInstanceState.getStringArray("profiles");
				if (profileStr != null) {
					this.profiles = new ArrayList<AdProfile>();
					for (String s : profileStr) {
						try {
							// A profile that fails to parse is logged and skipped, so the list can
							// be shorter than the saved array.
							AdProfile profile = AdProfile.fromJson(new JSONObject(s));
							this.profiles.add(profile);
						}
						catch (JSONException e) {
							Logger.e(e);
						}
					}
				}
				this.placements = savedInstanceState.getStringArray("placements");
				this.token = savedInstanceState.getString("token");

				// selectedPage is set equal to the restored activePage so that the first idle
				// state isn't treated as a page change.
				this.selectedPage = this.activePage;
			}
			savedInstanceState.clear();
		}

		// Launch extras are read only when no saved profiles were restored; they use the
		// upper-case keys PLACEMENTS, TOKEN and PROFILES.
		if (this.profiles == null) {
			Intent launchIntent = parentActivity.getIntent();
			Bundle data = launchIntent.getExtras();
			this.placements = data.getStringArray("PLACEMENTS");
			this.token = data.getString("TOKEN");

			String[] profileStr = data.getStringArray("PROFILES");
			if (profileStr != null) {
				this.profiles = new ArrayList<AdProfile>();
				for (String s : profileStr) {
					try {
						AdProfile profile = AdProfile.fromJson(new JSONObject(s));
						this.profiles.add(profile);
					}
					catch (JSONException e) {
						Logger.e(e);
					}
				}
			}
		}

		Dimens dimens = Dimens.getInstance(this.activity);
		BitmapCache bitmapCache = BitmapCache.getInstance(parentActivity);
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		this.rootLayout = new RelativeLayout(this.activity);
		this.rootLayout.setBackgroundColor(Color.BLACK);
		this.rootLayout.setPadding(0, 0, 0, 0);
		this.rootLayout.setLayoutParams(rootLayoutParams);

		// draw top
		final DataStore.AspectRatio ratio = dimens.getAspectRatio();
		// The title bar is built only for aspect ratios other than RATIO_16 and RATIO_15; with
		// those two ratios, titleLayout stays null and the close button floats over the pager.
		if (ratio != DataStore.AspectRatio.RATIO_16 && ratio != DataStore.AspectRatio.RATIO_15) {
			RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					dimens.getSize(Dimens.DimensionKey.MO_TITLE_H));
			titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleLayoutParams.leftMargin = dimens.getSize(Dimens.DimensionKey.MO_BD_SIDE_MG);
			titleLayoutParams.rightMargin = dimens.getSize(Dimens.DimensionKey.MO_BD_SIDE_MG);
			titleLayoutParams.topMargin = dimens.getSize(Dimens.DimensionKey.MO_TITLE_MG_T);
			titleLayout = new RelativeLayout(this.activity);
			// The id 1281 is what the pager's BELOW rule uses to sit under the title bar.
			titleLayout.setId(1281);
			titleLayout.setLayoutParams(titleLayoutParams);
			// RATIO_167 gets its own top-bar image; every other ratio that reaches here uses the
			// 178 image.
			if (ratio == DataStore.AspectRatio.RATIO_167) {
				titleLayout.setBackgroundDrawable(bitmapCache.loadDrawable("topbar167.png"));
			}
			else {
				titleLayout.setBackgroundDrawable(bitmapCache.loadDrawable("topbar178.png"));
			}

			titleLayoutParams = new RelativeLayout.LayoutParams(
					dimens.getSize(Dimens.DimensionKey.MO_BD_W),
					dimens.getSize(Dimens.DimensionKey.MO_TITLE_H));
			titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ImageView topMask = new ImageView(this.activity);
			topMask.setImageDrawable(bitmapCache.loadDrawable("mask_top_.9.png"));
			topMask.setScaleType(ImageView.ScaleType.FIT_XY);
			topMask.setLayoutParams(titleLayoutParams);
			titleLayout.addView(topMask);
		}

		RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
				dimens.getSize(Dimens.DimensionKey.MO_CLZ_BTN_SZ),
				dimens.getSize(Dimens.DimensionKey.MO_CLZ_BTN_SZ));
		this.closeButton = new ImageButton(this.activity);
		this.closeButton.setBackgroundColor(Color.TRANSPARENT);
		this.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		this.closeButton.setPadding(0, 0, 0, 0);
		this.closeButton.setLayoutParams(closeButtonLayoutParams);
		this.closeButton.setImageDrawable(bitmapCache.loadDrawable("btn_close_nm.png"));
		// The touch listener switches between the pressed and normal close images.
		this.closeButton.setOnTouchListener(ViewUtils.createPressedTouchListener(bitmapCache.loadDrawable("btn_close_at.png"), bitmapCache.loadDrawable("btn_close_nm.png")));
		this.closeButton.setOnClickListener(new CloseListener(this));
		// With a title bar, the button is centred at the bar's right edge; without one, it gets
		// top and right margins and is added to the root layout later.
		if (titleLayout != null) {
			closeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			titleLayout.addView(this.closeButton);
		}
		else {
			closeButtonLayoutParams.topMargin = dimens.getSize(Dimens.DimensionKey.MO_TITLE_MG_T);
			closeButtonLayoutParams.rightMargin = dimens.getSize(Dimens.DimensionKey.MO_BD_SIDE_MG);
			closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		// page indicator layout
		RelativeLayout.LayoutParams pageIndicatorLayoutLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				dimens.getSize(Dimens.DimensionKey.MO_PAGE_IDX_H));
		pageIndicatorLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pageIndicatorLayoutLP.leftMargin = dimens.getSize(Dimens.DimensionKey.MO_BD_SIDE_MG);
		pageIndicatorLayoutLP.rightMargin = dimens.getSize(Dimens.DimensionKey.MO_BD_SIDE_MG);
		pageIndicatorLayout = new RelativeLayout(this.activity);
		pageIndicatorLayout.setLayoutParams(pageIndicatorLayoutLP);
		p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				dimens.getSize(Dimens.DimensionKey.MO_PAGE_IDX_ICON_SZ));
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.pageIndicator = new PageIndicatorView(this.activity);
		this.pageIndicator.setLayoutParams(p);
		// The indicator gets one mark per profile; this needs profiles to have been set by one of
		// the two paths above.
		this.pageIndicator.setup(this.profiles.size(), bitmapCache, dimens);
		pageIndicatorLayout.addView(this.pageIndicator);

		RelativeLayout.LayoutParams viewPagerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				dimens.getSize(Dimens.DimensionKey.MO_BD_H));
		// Without a title bar, the pager is pushed down by the title margin; with one, it is
		// placed under id 1281.
		if (titleLayout == null) {
			viewPagerLayoutParams.topMargin = dimens.getSize(Dimens.DimensionKey.MO_TITLE_MG_T);
		}
		else {
			viewPagerLayoutParams.addRule(RelativeLayout.BELOW, 1281);
		}

		/* Create ViewPager */
		this.viewPager = new SplashViewPager(this.activity, this.eventDelegate);
		this.viewPager.setId(1282);
		this.viewPager.setLayoutParams(viewPagerLayoutParams);
		this.pagerAdapter = new MultiOfferPagerAdapter(this.activity.getSupportFragmentManager(), this.profiles, this.placements, this.token);
		this.pagerAdapter.pageIndex = 0;
		this.viewPager.setAdapter(this.pagerAdapter);
		// ViewPager keeps two pages on each side of the current one alive, so neighbouring pages
		// aren't torn down on every swipe.
		this.viewPager.setOffscreenPageLimit(2);
		// pageChangeListener is a field initializer, so it is already a PageChangeHandler when
		// onCreate runs.
		this.viewPager.setOnPageChangeListener(this.pageChangeListener);
		this.pagerAdapter.refresh();
		this.pageIndicator.resetPage();

		// Children are added in drawing order; adding the floating close button after the pager
		// draws it on top.
		if (titleLayout != null) {
			this.rootLayout.addView(titleLayout);
		}
		this.rootLayout.addView(this.viewPager);
		if (titleLayout == null) {
			this.closeInPager = true;
			this.rootLayout.addView(this.closeButton);
		}
		this.rootLayout.addView(pageIndicatorLayout);

		this.activity.setContentView(this.rootLayout);
	}

	@Override
	public void onPause() {
		// On pause, the active page is deactivated and the view time is recorded against that
		// page's placement.
		if (this.pageListeners.get(this.activePage) != null) {
			this.pageListeners.get(this.activePage).onDeactive();
		}

		I2WAPI.onActivityPause(this.activity.getApplicationContext());
		AdManager2.getInstance(this.activity).recordViewTime(this.placements[this.activePage], System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		I2WAPI.onActivityResume(this.activity.getApplicationContext());
	}

	@Override
	public void finishAd() {
		// The flag is set before anything else, so this body runs at most once. The dismiss
		// callback runs only when an interstitial listener is registered; finish() always runs.
		if (!this.finished) {
			this.finished = true;

			// Only the first profile and placement decide on the follow-up; it starts when
			// follow-up is enabled, the placement is a follow-up placement and it isn't done yet,
			// and the done flag is set before starting so that it runs once.
			Object listener = AdManager2.getInstance(this.activity).getInterstitialListener();
			if (listener != null) {
				InterstitialAd.__InterstitialAdListener __listener = (InterstitialAd.__InterstitialAdListener)listener;
				AdProfile profile = this.profiles != null && this.profiles.size() > 0 ? this.profiles.get(0) : null;
				String placement  = this.placements != null && this.placements.length > 0 ? this.placements[0] : null;
				if (profile != null && placement != null) {
					Context context = this.activity;
					AdManager2 adManager = AdManager2.getInstance(context);
					if (adManager.isFollowUpEnabled()) {
						if (profile != null) {
							if (AdUtils.isFollowUpPlacement(adManager.getPlacementSetting(placement))) {
								if (!adManager.isFollowUpDone()) {
									adManager.setFollowUpDone();

									AdUtils.startFollowUp(context.getApplicationContext());
								}
							}
						}
					}
				}
				__listener.onInterstitialDismissed();
			}

			this.activity.finish();
		}
	}

	/**
	 * Initialized along with the other fields, before the constructor body.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeHandler(this);

	public I2WAdEventDelegate getEventDelegate() {
        return this.eventDelegate;
    }

	static void removeAutoSwipe(SplashScreen ad) {
		if (ad.handler != null) {
			// Removing the task cancels any pending swipe; a swipe already running still
			// reschedules itself.
			ad.handler.removeCallbacks(ad.autoSwipeTask);
		}
	}

	int selectedPage = 0;
	FragmentActivity activity = null;

	final void scheduleAutoSwipe() {
		if (this.handler != null) {
			// Removing before posting keeps at most one swipe pending, and each call restarts the
			// 3000 ms countdown.
			this.handler.removeCallbacks(this.autoSwipeTask);
			this.handler.postDelayed(this.autoSwipeTask, 3000);
		}
	}

	Runnable autoSwipeTask = new AutoSlideTask(this);

	static class AutoSlideTask implements Runnable {
		final SplashScreen host;

		AutoSlideTask(SplashScreen host) {
			this.host = host;
		}

		@Override
		public void run() {
			if (this.host.viewPager != null && this.host.pagerAdapter != null) {
				if (this.host.pagerAdapter.getCount() != 0) {
					// Stops at the last page without wrapping; with 3 pages, it goes 0 to 1 after
					// 3 s, 1 to 2 after another 3 s, then stops.
					if (this.host.activePage != this.host.pagerAdapter.getCount() - 1) {
						AdProfile profile = this.host.profiles.get(this.host.activePage);
						// A video page stops the chain: no swipe and no reschedule.
						if (!AdProfile.AdUtils.isVideo(profile.getFormat())) {
							// The page moves to activePage + 1 at swipe speed 250; activePage
							// changes only when that scroll settles, before the next run 3000 ms
							// later.
							this.host.viewPager.setSwipeSpeed(250);
							this.host.viewPager.setCurrentItem(this.host.activePage + 1, true);

							this.host.scheduleAutoSwipe();
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Static accessors that PageChangeListener uses to reach the indicator and adapter.
	 */
	static PageIndicatorView pageIndicatorOf(SplashScreen host) {
		return host.pageIndicator;
	}

	static MultiOfferPagerAdapter pagerAdapterOf(SplashScreen host) {
		return host.pagerAdapter;
	}

	/**
	 * The current page's listener may consume the close click. Otherwise the host closes the ad.
	 */
	static class CloseListener implements View.OnClickListener {
		final SplashScreen host;

		CloseListener(SplashScreen host) {
			this.host = host;
		}

		@Override
		public void onClick(View v) {
			// An exception from the page listener counts as not handled, so the ad is finished.
			if (this.host.pageListeners != null && this.host.pageListeners.get(this.host.activePage) != null) {
				try {
					boolean isHandled = this.host.pageListeners.get(this.host.activePage).onCloseAd();
					if (isHandled) return;
				}
				catch (Exception e) {

				}
			}
			this.host.finishAd();
		}
	}

	/**
	 * Same settle-on-idle logic as PageChangeHandler, but it reaches the indicator and adapter
	 * through the static accessors and calls showPage instead of setCurrentPage.
	 */
	static class PageChangeListener implements ViewPager.OnPageChangeListener{
		final SplashScreen host;

		PageChangeListener(SplashScreen host) {
			this.host = host;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			this.host.selectedPage = position;
			pageIndicatorOf(this.host).showPage(this.host.selectedPage);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == 0) {
				if (this.host.activePage != this.host.selectedPage) {
					if (this.host.pageListeners.get(this.host.activePage) != null) {
						this.host.pageListeners.get(this.host.activePage).onDeactive();
					}
					pagerAdapterOf(this.host).pageIndex = this.host.selectedPage;
					this.host.activePage = this.host.selectedPage;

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

			if (this.host.closeInPager) {
				if (state == 0) {
					this.host.closeButton.setVisibility(View.VISIBLE);
				}
				else {
					this.host.closeButton.setVisibility(View.GONE);
				}
			}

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

	}

	/**
	 * Same as DefaultAdEventDelegate except on close, where it releases the activity instead of
	 * finishing the ad.
	 */
	static class SplashScreenEventDelegate implements I2WAdEventDelegate {
		final SplashScreen host;

		SplashScreenEventDelegate(SplashScreen host) {
			this.host = host;
		}

		@Override
		public void onTouchUp() {
		}

		@Override
		public void onTouchDown() {
			removeAutoSwipe(this.host);
		}

		@Override
		public void onStartAd() {
		}

		@Override
		public void onEnableViewPager() {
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
			// A close only drops the activity reference; finishAd is not called.
			if (this.host.activity != null) {
				this.host.releaseActivity();
			}
		}

		@Override
		public int getActivePageIndex() {
			return this.host.activePage;
		}

		@Override
		public void setOnPageEventListener(int position, PageEventListener listener) {
			this.host.pageListeners.put(position, listener);
		}

	}
}
