package com.torvonix.android.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvonix.android.weather.api.CityLocator;
import com.torvonix.android.weather.model.CurrentWeather;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A city's weather and the city at a position come over HTTP from the weather host. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFetchTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    // today's forecast 12..20 but 23 now: today's range is widened to hold the current temperature
    private static final String BEIJING = "{\"query\":{\"results\":{\"channel\":{"
            + "\"wind\":{\"chill\":\"70\",\"direction\":\"180\",\"speed\":\"5\"},"
            + "\"item\":{\"condition\":{\"code\":\"32\",\"date\":\"Tue, 15 Dec 2026 02:00 PM CST\",\"temp\":\"23\"},"
            + "\"forecast\":[{\"code\":\"32\",\"high\":\"20\",\"low\":\"12\"},{\"code\":\"28\",\"high\":\"18\",\"low\":\"10\"}]}}}}}";

    private static void give(String path, String text) throws Exception {
        File file = new File(content.getRoot(), "query.yahooapis.com/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @BeforeClass
    public static void serveContent() throws Exception {
        give("weather/2151330.json", BEIJING);
        give("places.json", "[{\"city\":\"Beijing\",\"woeid\":\"2151330\",\"latitude\":39.9,\"longitude\":116.4},"
                + "{\"city\":\"Shanghai\",\"woeid\":\"2151849\",\"latitude\":31.2,\"longitude\":121.5}]");
    }

    @Test
    public void servedWeatherIsReadAndTodaysRangeHoldsTheCurrentTemperature() {
        Context context = RuntimeEnvironment.getApplication();
        CurrentWeather weather = WeatherManager.getWeather(context, "2151330");
        assertEquals(23, weather.getTemp());
        assertEquals(32, weather.getCondition().getCode());
        assertEquals(23, weather.getToday().getHigh());
        assertEquals(12, weather.getToday().getLow());
        assertTrue(weather.getUpdateTime() > 0);
    }

    @Test
    public void unservedCityGivesNoWeather() {
        assertNull(WeatherManager.getWeather(RuntimeEnvironment.getApplication(), "999"));
    }

    @Test
    public void positionIsLocatedToTheNearestServedCity() {
        assertEquals("Shanghai", CityLocator.locate(121.4, 31.0).getName());
    }
}
