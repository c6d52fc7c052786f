package com.torvonix.android.zdclock.logic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torvonix.android.zdclock.logic.AdvertLogic;
import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The common advert data served by the advert host is fetched, kept and handed to the listener. */
@RunWith(RobolectricTestRunner.class)
public class CommonAdvertsTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    @Test
    public void servedAdvertsKeptAndDelivered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // the shadow's networks have no type names; the device's carry them
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        long now = System.currentTimeMillis();
        String ads = "{\"result_code\":200,\"last_modified\":1234,\"pos_ads\":[{\"id\":2,\"type\":1,\"status\":0,"
                + "\"ads\":[{\"id\":11,\"title\":\"running\",\"start_time\":" + (now - 3600000) + ",\"end_time\":" + (now + 3600000) + "},"
                + "{\"id\":12,\"title\":\"over\",\"start_time\":" + (now - 7200000) + ",\"end_time\":" + (now - 3600000) + "}]}]}";
        File file = new File(content.getRoot(), "adclock.vendor.example/ad/common");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ads.getBytes(StandardCharsets.UTF_8));

        AtomicReference<HashMap<Integer, List<CardInfo>>> delivered = new AtomicReference<>();
        AdvertLogic adverts = AdvertManager.create(context);
        adverts.refreshCommonAdverts(delivered::set);
        for (int i = 0; i < 100 && delivered.get() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(delivered.get());
        List<CardInfo> cards = delivered.get().get(0);
        assertEquals(1, cards.size());
        assertEquals("running", cards.get(0).getTitle());
        assertEquals(1234L, AppPreferences.getInstance(context).getLastModified());
        // kept for later (position 2, the splash adverts): a new manager reads the running one from the store
        List<CardInfo> kept = AdvertManager.create(context).getAdverts();
        assertEquals(1, kept.size());
        assertEquals("running", kept.get(0).getTitle());
    }
}
