package com.torvonix.android.zdclock.logic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Looper;

import com.torvonix.android.zdclock.model.card.CardJumpInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The online params served by the config host are kept per language and read back. */
@RunWith(RobolectricTestRunner.class)
public class OnlineParamsTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    @Test
    public void servedParamsKeptAndRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File params = new File(content.getRoot(), "config.vendor.example/params/3008");
        params.getParentFile().mkdirs();
        Files.write(params.toPath(), ("{\"result_code\":\"200\",\"last_modified\":\"1500\","
                + "\"almanac_jump\":\"{\\\"type\\\":1,\\\"url\\\":\\\"http://m.live.example/almanac\\\"}\"}")
                .getBytes(StandardCharsets.UTF_8));

        OnlineParams online = OnlineParams.getInstance(context);
        online.refresh();
        CardJumpInfo jump = null;
        for (int i = 0; i < 100 && jump == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            jump = online.getCardJumpInfo();
        }
        assertNotNull(jump);
        assertEquals("http://m.live.example/almanac", jump.getJumpUrl());
        assertEquals(1500L, AppPreferences.getInstance(context)
                .getOnlineParamsLastModifiedTime(com.torvonix.android.common.display.DisplayInfo.fetchLocale()));
    }
}
