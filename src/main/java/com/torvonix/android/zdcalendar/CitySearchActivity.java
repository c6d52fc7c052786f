/*
 * Lets the user pick a weather city from a grid whose first cell is the located current city and
 * whose other cells come from a default list in resources. onCreate builds that list, attaches a
 * text watcher and asks LocationFetcher for a fix. LocateTask resolves a Location off the main
 * thread and rewrites the shared locatedCity object in place. The flags locating and needsRefresh
 * are shared by the adapter, the task and the search helpers. Choosing a city saves it to
 * GlobalPrefs when it changed, sets the widget result, starts UpdateWeatherService and finishes.
 */
package com.torvonix.android.zdcalendar;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torvonix.android.weather.api.CityLocator;
import com.torvonix.android.weather.model.YahooCity;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.location.LocationFetcher;
import com.torvonix.android.zdclock.location.LocationRequester;

import java.util.ArrayList;
import java.util.List;

public class CitySearchActivity extends FragmentActivity implements OnItemClickListener {
	CityAdapter cityAdapter;
	GridView cityGrid;
	private EditText searchInput;

	/**
	 * Starts at 0, the value of AppWidgetManager.INVALID_APPWIDGET_ID, so no widget result is set
	 * and the back button stays visible unless the launching intent carries a widget id.
	 */
	private int appWidgetId = 0;
	private LocationRequester locationRequester;

	/**
	 * A single object kept at position 0 of the default list. LocateTask edits its fields in
	 * place, so notifyDataSetChanged shows the new name without rebuilding the list.
	 */
	YahooCity locatedCity;
	/**
	 * locating switches the first cell between spinner and local tag. needsRefresh is cleared by
	 * prepareSearch and set by loadCityList, so a late location result repaints the grid only
	 * while the default list is showing.
	 */
	boolean locating = true, needsRefresh = true;
	/**
	 * At most one search is kept; searchCity cancels the previous task before starting a new one.
	 */
	AsyncTask<Object, Object, Object> searchTask;
	final class LocateTask extends AsyncTask<Void, Void, YahooCity> {
		private Location location;
		public LocateTask(Location l) {
			location = l;
		}

		@Override
		protected final void onPreExecute() {
			// The placeholder name doubles as a state marker: onItemClick compares the first
			// item's name with this same string and refuses to select it.
			locatedCity.setName(getString(R.string.locating));
		}

		@Override
		protected final YahooCity doInBackground(Void... params) {
			getApplicationContext();
			return CityLocator.locate(location.getLongitude(), location.getLatitude());
		}

		@Override
		protected final void onPostExecute(YahooCity result) {
			// On failure the name becomes the locate_fail text and the code is cleared;
			// onItemClick recognises that name and asks the user to pick again.
			locating = false;
			if (result == null) {
				locatedCity.setName(getString(R.string.locate_fail));
				locatedCity.setCode(null);
			} else {
				locatedCity.setCode(result.getCode());
				locatedCity.setName(result.getName());
				locatedCity.setArea(result.getArea());
			}

			if (needsRefresh) {
				cityAdapter.notifyDataSetChanged();
			}
		}
	}

	final class CityAdapter extends BaseListAdapter<YahooCity> {
		/**
		 * True gives the hot_city_item cells with a spinner and local tag; false gives plain
		 * city_list_item rows that show toString().
		 */
		private boolean hotCityMode = true;
		public final void setHotCityMode(boolean hotCityMode) {
			this.hotCityMode = hotCityMode;
		}

		public CityAdapter(Context c, List<YahooCity> l) {
			super(c, l);
		}

		final class ViewHolder {
			public View localTag;
			public TextView nameView;
			public View progressBar;
			public View container;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			if (hotCityMode) {
				ViewHolder vh = null;
				// A recycled view is reused only when its root id matches hot_city_item. A row
				// from the other mode has no ViewHolder tag, so casting its tag would fail.
				if (convertView != null && convertView.getId() == R.id.hot_city_item) {
					v = convertView;
					vh = (ViewHolder) v.getTag();
				} else {
					v = LayoutInflater.from(getContext()).inflate(R.layout.hot_city_item, parent, false);
					vh = new ViewHolder();
					vh.progressBar = v.findViewById(R.id.progress_bar);
					vh.localTag = v.findViewById(R.id.local_tag);
					vh.nameView = (TextView) v.findViewById(R.id.name);
					vh.container = v.findViewById(R.id.container);
					v.setTag(vh);
				}

				final String name = ((YahooCity) getItem(position)).getName();
				vh.nameView.setText(name);

				// Only the first cell can be the located city: it shows the spinner while locating
				// and the local tag once locating ends, whether it succeeded or failed.
				if (position == 0) {
					if (locating) {
						vh.progressBar.setVisibility(View.VISIBLE);
						vh.localTag.setVisibility(View.GONE);
					} else {
						vh.progressBar.setVisibility(View.GONE);
						vh.localTag.setVisibility(View.VISIBLE);
					}
				} else {
					vh.progressBar.setVisibility(View.GONE);
					vh.localTag.setVisibility(View.GONE);
				}
			} else {
				// List mode keeps no holder and calls findViewById on every bind, reusing only
				// views inflated from city_list_item.
				if (convertView == null || convertView.getId() != R.id.city_list_item) {
					v = getLayoutInflater().inflate(R.layout.city_list_item, parent, false);
				} else {
					v = convertView;
				}

				final String name = getItem(position).toString();
				final TextView nameView = (TextView) v.findViewById(R.id.name);
				nameView.setText(name);
			}

			return v;
		}
	}

	private void hideKeyboard(View view) {
		// Any exception from hiding the keyboard is printed and swallowed, so selectCity and
		// onDestroy carry on even when getCurrentFocus returned null.
		try {
			CalendarUtils.hideSoftKeyboard(this, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void selectCity(YahooCity item) {
		hideKeyboard(getCurrentFocus());
		if (item != null && !TextUtils.isEmpty(item.getName())) {
			String oldCityName = GlobalPrefs.getYahooCity(getApplicationContext()).getName();
			boolean hasSwitchCity = true;
			// This is a substring test, so a saved name "ABC" and a chosen "AB" count as no
			// switch. In that case the prefs are left untouched and clearCache is sent as false.
			if (oldCityName != null && oldCityName.contains(item.getName())) {
				// 没有切换城市
				hasSwitchCity = false;
			} else {
				GlobalPrefs.setCurrentYahooCity(getApplicationContext(), item);
			}
			// The result is set before finish() so that it is delivered with the closing activity.
			setWidgetResult();
			Intent intent = new Intent(this, UpdateWeatherService.class);
			intent.putExtra("com.torvonix.android.zdcalendar.EXTRA_KEY_REFRESH_ACTION", 1);
			intent.putExtra("clearCache", hasSwitchCity);
			startService(intent);

			finish();
			// The toast uses the application context because the activity has already called
			// finish().
			ViewUtils.showToast(getApplicationContext(), getString(R.string.selected_city, item.getName()));
		}
	}

	// 取消上一次搜索，在后台搜索城市
	final void searchCity(String keyword) {
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}
		// The keyword is normalised before searching, e.g. "  Paris " becomes "paris".
		String query = keyword.trim().toLowerCase();
		searchTask = new CitySearchTask(this, query);
		// From Honeycomb on, plain execute() runs tasks one at a time on a serial executor. The
		// thread pool lets a new search start while a cancelled one is still winding down.
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			searchTask.execute();
		}
	}

	// 搜索关键字时显示列表而非热门城市
	final void prepareSearch() {
		// Clearing the flag stops a late LocateTask result from calling notifyDataSetChanged on
		// the search results.
		needsRefresh = false;
	}

	final void stopLocating() {
		locating = false;
	}

	// 热门城市或搜索结果的标题
	final void updateListTitle(boolean popular) {
		int titleRes = popular ? R.string.popular_city : R.string.city_list;
		((TextView) findViewById(R.id.title)).setText(titleRes);
	}

	/**
	 * Subclasses returning false make onCreate skip all layout, adapter and location setup.
	 */
	protected boolean isSearchEnabled() {
		return true;
	}

	final List<YahooCity> loadCityList() {
		List<YahooCity> allCity = new ArrayList<>();

		// An existing located object is reused, so a rebuilt list keeps the same instance that a
		// running LocateTask writes to.
		if (locatedCity == null) {
			locatedCity = new YahooCity();
		}
		allCity.add(locatedCity);

		final String[] cityNames = getResources().getStringArray(R.array.default_city);

		for (String cityName : cityNames) {
			YahooCity city = new YahooCity();
			// Each resource string is handed to YahooCity.parse, so the entries must follow that
			// method's format.
			city.parse(cityName);
			allCity.add(city);
		}

		// The default list is showing again, so later location results may repaint it.
		needsRefresh = true;
		return allCity;
	}

	protected final void setWidgetResult() {
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, resultValue);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If extras exist but lack the key, the id falls back to INVALID_APPWIDGET_ID.
			appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		if (isSearchEnabled()) {
			getWindow().setBackgroundDrawableResource(R.color.app_bg_white);
			setContentView(R.layout.city_search_result_layout);
			// The adapter is built before location is requested, because LocateTask.onPostExecute
			// calls cityAdapter.notifyDataSetChanged().
			cityAdapter = new CityAdapter(this, loadCityList());
			locationRequester = LocationFetcher.getInstance(getApplicationContext());

			cityGrid = (GridView) findViewById(R.id.city_grid);
			cityGrid.setOnItemClickListener(this);
			cityGrid.setSelector(R.color.transparent);
			searchInput = (EditText) findViewById(R.id.search_input);
			searchInput.clearFocus();
			searchInput.addTextChangedListener(new CitySearchTextWatcher(this));

			cityGrid.setAdapter(cityAdapter);
			final TextView topbarTtile = (TextView) findViewById(R.id.topbarTitle);
			topbarTtile.setText(R.string.city_select);
			// Moving focus to the title keeps the search input from holding focus when the screen
			// opens.
			topbarTtile.requestFocus();
			topbarTtile.requestFocusFromTouch();

			final View topbarBackBtn = findViewById(R.id.topbarBackBtn);
			// When configuring a widget the back button is hidden, so leaving goes through
			// selecting a city, which sets the widget result.
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				topbarBackBtn.setVisibility(View.GONE);
			} else {
				topbarBackBtn.setVisibility(View.VISIBLE);
				topbarBackBtn.setOnClickListener(new CitySearchFinishClickListener(this));
			}

			// 定位当前城市
			locating = true;
			// locating is set to true just before this request, so the first cell shows its
			// spinner until LocateTask or stopLocating clears the flag.
			locationRequester.requestLocation(new CityLocationListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		hideKeyboard(getCurrentFocus());

		// Cancelling here means no search task keeps running after the activity is gone.
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the grid's current adapter, so it matches whichever list is showing.
		YahooCity item = (YahooCity) parent.getAdapter().getItem(position);

		// Only position 0 is checked against the marker names. A search result at position 0 is
		// selected unless its name happens to equal one of those strings.
		if (position == 0) {
			if (TextUtils.equals(item.getName(), getString(R.string.locating))) {
				ViewUtils.showToast(getApplicationContext(), getString(R.string.locating));
			} else if (TextUtils.equals(item.getName(), getString(R.string.locate_fail))) {
				ViewUtils.showToast(getApplicationContext(), getString(R.string.locating_failed_and_select_again));
			} else {
				selectCity(item);
			}
		} else {
			selectCity(item);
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
