/*
 * Loads the almanac data for one date off the UI thread and fills the page with it on completion.
 * doInBackground replaces the page's currentPage and builds the data map. onPostExecute passes the
 * map to fillViews. While screen printing is on, it also saves the page as a JPEG and asks
 * printCallback for the next day, so each finished task starts the next round until printCursor
 * passes printLimit.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

final class LoadPageTask extends AsyncTask<LunarCalendar, Object, Object> {
	final AlmanacPageView page;

	LoadPageTask(AlmanacPageView almanacPageView) {
		this.page = almanacPageView;
	}

	@Override
	protected final Object doInBackground(LunarCalendar[] calendars) {
		// Only the first calendar is used.
		LunarCalendar calendar = calendars[0];
		this.page.currentPage = new AlmanacPageView.DatePage(calendar);
		Map almanacData = AlmanacUtils.getAlmanacMap(this.page.activity, calendar);
		almanacData.put("Calendar", calendar);
		return almanacData;
	}

	@Override
	protected final void onPostExecute(final Object map) {
		this.page.fillViews((Map) map);
		// While screen printing, save the shown page and request the next day
		if (this.page.printing) {
			// A cursor equal to printLimit is still saved; the run ends on the first callback
			// after the cursor passes it.
			if (this.page.printCursor.after(this.page.printLimit)) {
				this.page.printing = false;
				ViewUtils.showToast(this.page.activity,
						"Screen printing finished");
				this.page.printCursor = null;
				this.page.printLimit = null;
				this.page.printCallback = null;
			} else {
				File dir = new File(StorageUtils.getExternalPath("zdcalendar/almanac"));
				if (!dir.isDirectory())
					dir.mkdirs();
				String date = DateTimeUtils.formatDate(
						this.page.currentPage.calendar.getTime(), "yyyy-MM-dd");
				Locale locale = Locale.getDefault();
				String country = locale.getCountry();
				if ((country.equals("HK")) || (country.equals("TW")))
					country = "HK";
				else
					country = "CN";
				// The file is named a<yyyy-MM-dd>_HK.jpg for HK or TW locales and
				// a<yyyy-MM-dd>_CN.jpg otherwise, using currentPage's date.
				File jpgFile = new File(dir, "a" + date + "_" + country + ".jpg");

				View layout = this.page.activity
						.findViewById(R.id.layoutAlmanac);
				// When the layout is not found, this page is not saved but the run still
				// continues.
				if (layout != null) {
					ViewUtils.saveViewAsJpeg(layout, jpgFile);
				}
				// Adding a day carries over into the next year.
				this.page.printCursor.add(Calendar.DAY_OF_YEAR, 1);
				this.page.printCallback.loadDate(this.page.printCursor);
			}
		}
	}
}
