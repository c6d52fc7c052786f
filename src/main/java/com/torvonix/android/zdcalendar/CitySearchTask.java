/*
 * Builds the city list for the search screen on a worker thread and shows it on the main thread.
 * An empty or null query loads the activity's default list, which is shown three columns wide in
 * hot-city mode. Any other query is matched by pinyin against both names of every entry in the
 * cities resource. The matches are shown one per row.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torvonix.android.common.pinyin.PinyinMatcher;
import com.torvonix.android.weather.model.YahooCity;

import java.util.ArrayList;
import java.util.List;

final class CitySearchTask extends AsyncTask<Object, Object, Object> {

    final CitySearchActivity activity;
    final String query;

    CitySearchTask(CitySearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    protected Object doInBackground(Object... params) {

        List list;
        if (TextUtils.isEmpty(query)) {
            list = activity.loadCityList();
        } else {
            // prepareSearch is called before the resource loop, on this worker thread.
            activity.prepareSearch();
            Context context = activity.getApplicationContext();
            String name = query;
            list = new ArrayList<YahooCity>();
            // each entry is "englishName-chineseName-id"
            String[] arrays = context.getResources().getStringArray(R.array.cities);
            for (String item : arrays) {
                String[] items = item.split("-");
                String name_ch = items[1];
                String name_en = items[0];
                // A city is kept if the query matches either its Chinese or its English name. It
                // is added once even when both match.
                if (PinyinMatcher.matches(name, name_ch, context)
                        || PinyinMatcher.matches(name, name_en, context)) {
                    YahooCity city = new YahooCity();
                    city.setId(items[2]);
                    city.setChineseName(name_ch);
                    city.setEnglishName(name_en);
                    list.add(city);
                }
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(Object o) {

        List<YahooCity> list = (List<YahooCity>) o;
        // Set the flag from this task's query so a concurrent task cannot change the mode.
        activity.needsRefresh = TextUtils.isEmpty(query);

        if (activity.needsRefresh) {
            // The column count and adapter mode are both set from the same flag, so the grid and
            // the items stay in the same mode.
            activity.cityGrid.setNumColumns(3);
            activity.cityAdapter.setHotCityMode(true);
        } else {
            activity.cityGrid.setNumColumns(1);
            activity.cityAdapter.setHotCityMode(false);
        }
        activity.cityAdapter.setItems(list);
        // The title is chosen from the same flag as the grid layout.
        activity.updateListTitle(activity.needsRefresh);

    }
}
