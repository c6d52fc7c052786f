/*
 * Shows the list of country dial codes that CalendarUtils.getCountryCodeList builds, through a
 * CountryCodeAdapter. Item clicks and the back button go to separate listener objects that receive
 * this activity. CountryCodeEntry holds the data for one row.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.CountryCodeAdapter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.io.Serializable;

public class SelectCountryCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_code_layout);
        ((TextView) findViewById(R.id.topbarTitle)).setText(R.string.select_country_code);
        findViewById(R.id.topbarBackBtn).setOnClickListener(new SelectCountryCancelListener(this));
        ListView listView = ((ListView) findViewById(R.id.listview));
        // The click listener is attached before the adapter, so rows respond as soon as they are
        // drawn.
        listView.setOnItemClickListener(new CountryCodeItemClickListener(this));
        // The list is built on the main thread during onCreate, before the screen first draws.
        listView.setAdapter(new CountryCodeAdapter(this, CalendarUtils.getCountryCodeList(this)));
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

    /**
     * Serializable, so an entry can be put into an Intent or Bundle as an extra.
     */
    public static final class CountryCodeEntry implements Serializable {
        public String name;
        public String region;
        public int dialCode;
        /**
         * Kept alongside the display name, separate from region and dialCode.
         */
        public String pinyin;

        /**
         * The arguments run name, pinyin, region, dialCode, which differs from the field order, so
         * callers must pass pinyin second.
         */
        public CountryCodeEntry(String name, String pinyin, String region, int dialCode) {
            this.name = name;
            this.pinyin = pinyin;
            this.region = region;
            this.dialCode = dialCode;
        }
    }
}
