package com.torvonix.android.zdclock.logic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torvonix.android.zdclock.logic.AdvertLogic;
import com.torvonix.android.zdclock.model.Region;
import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The splash advert for the user's place comes from the advert host; when the host
 * fails, the advert kept from the last answer is handed on instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PersonAdvertsTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    private static HashMap<Integer, List<CardInfo>> request(AdvertLogic adverts, Region region) throws Exception {
        AtomicReference<HashMap<Integer, List<CardInfo>>> delivered = new AtomicReference<>();
        adverts.requestPersonAdverts(region, delivered::set);
        for (int i = 0; i < 100 && delivered.get() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return delivered.get();
    }

    @Test
    public void splashAdvertFetchedThenKeptWhenHostFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // the shadow's networks have no type names; the device's carry them
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        long now = System.currentTimeMillis();
        File answer = new File(content.getRoot(), "adclock.vendor.example/ad/person");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"result_code\":200,\"pos_ads\":[{\"id\":2,\"ads\":[{\"id\":21,\"title\":\"spring\","
                + "\"start_time\":" + (now - 3600000) + ",\"end_time\":" + (now + 3600000) + "}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        Region region = new Region();
        region.setIds(new int[] {2});
        region.resetRegionId();
        region.setName("");
        region.setSrc(1);
        region.setProvince("Guangdong");
        region.setCity("Shenzhen");
        region.setDistrict("");
        AdvertLogic adverts = AdvertManager.create(context);

        HashMap<Integer, List<CardInfo>> served = request(adverts, region);
        assertNotNull(served);
        assertEquals("spring", served.get(2).get(0).getTitle());

        answer.delete();
        HashMap<Integer, List<CardInfo>> kept = request(adverts, region);
        assertNotNull(kept);
        assertEquals("spring", kept.get(2).get(0).getTitle());
    }
}
