package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torvonix.android.weather.model.CurrentWeather;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;
import com.torvonix.android.zdcalendar.widget.WeatherWidget;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A city picked in city search is saved, its weather fetched from the weather host and shown. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchWeatherTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    private static final String SHANGHAI = "{\"query\":{\"results\":{\"channel\":{"
            + "\"wind\":{\"chill\":\"59\",\"direction\":\"90\",\"speed\":\"7\"},"
            + "\"item\":{\"condition\":{\"code\":\"30\",\"date\":\"Tue, 15 Dec 2026 09:00 AM CST\",\"temp\":\"17\"},"
            + "\"forecast\":[{\"code\":\"30\",\"high\":\"19\",\"low\":\"11\"},{\"code\":\"11\",\"high\":\"16\",\"low\":\"9\"}]}}}}}";

    @BeforeClass
    public static void serveContent() throws Exception {
        File file = new File(content.getRoot(), "query.yahooapis.com/weather/2151849.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), SHANGHAI.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void pickedCityIsSavedAndItsServedWeatherShown() throws Exception {
        CitySearchActivity activity = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.city_grid);
        // position 0 is the located city, then the default_city list: 2 is Shanghai
        grid.performItemClick(null, 2, 2);
        Context context = activity.getApplicationContext();
        assertEquals("2151849", GlobalPrefs.getYahooCity(context).getCode());

        // the Application starts its own services first; the last started is the city's refresh
        Intent refresh = null;
        for (Intent started; (started = Shadows.shadowOf(activity).getNextStartedService()) != null; ) {
            refresh = started;
        }
        assertEquals(UpdateWeatherService.class.getName(), refresh.getComponent().getClassName());
        assertEquals(true, refresh.getBooleanExtra("clearCache", false));
        Robolectric.buildService(UpdateWeatherService.class, refresh).create().startCommand(0, 1);
        CurrentWeather weather = null;
        for (int i = 0; i < 100 && weather == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            weather = GlobalPrefs.getYahooWeather(context);
        }
        assertNotNull(weather);
        assertEquals(17, weather.getTemp());

        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(context));
        View view = widgets.getViewFor(widgets.createWidget(WeatherWidget.class, R.layout.widget_weather));
        assertEquals("17°", ((TextView) view.findViewById(R.id.current_temp)).getText().toString());
        assertEquals("11~19℃", ((TextView) view.findViewById(R.id.temp_range)).getText().toString());
    }
}
