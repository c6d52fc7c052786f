package com.torvonix.android.common.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.torvonix.standin.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The splash config served by networkimage.example is fetched, its image downloaded and
 * its MD5 kept, the app is told, and the splash is the active one at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(folder.newFolder("content"));
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static final class AnyNetworkPolicy implements SplashManager.UpdatePolicy {
        @Override
        public boolean accepts(Context context, SplashConfigLoader.SplashItem splash) {
            return true;
        }

        @Override
        public int getStrategy(Context context) {
            return SplashManager.UpdateStrategy.ANY_NETWORK;
        }

        @Override
        public void setStrategy(Context context, int strategy) {
        }
    }

    @Test
    public void servedSplashDownloadedCheckedAndActive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File content = StandInServer.contentDir();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File image = new File(content, "networkimage.example/images/spring.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), png.toByteArray());
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(png.toByteArray())));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String config = "[{\"mode\":0,\"name\":\"spring[festival]\",\"doc\":\"\",\"priority\":1"
                + ",\"start_time\":\"" + format.format(new Date(now - 86400000L)) + "\""
                + ",\"end_time\":\"" + format.format(new Date(now + 86400000L)) + "\""
                + ",\"images\":[{\"suffix\":\"splash\",\"format\":\"png\",\"md5\":\"" + md5 + "\""
                + ",\"url\":\"http://networkimage.example/images/spring.png\"}]}]";
        Files.write(new File(content, "networkimage.example/api").toPath(), config.getBytes(StandardCharsets.UTF_8));

        File splashDir = folder.newFolder("splash");
        ShadowStatFs.registerStats(splashDir, 1024, 1024, 1024);
        // the Application configured the splash at its start; this test configures it as the first time
        app.getSharedPreferences("splash_pref", 0).edit().clear().commit();
        Shadows.shadowOf(app).clearStartedServices();
        Shadows.shadowOf(app).clearBroadcastIntents();
        SplashManager.configure(app, "http://networkimage.example/api", folder.getRoot().getPath(),
                splashDir.getPath(), new AnyNetworkPolicy());
        // the first configure asks for an update at once
        Intent update = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(SplashUpdateService.class.getName(), update.getComponent().getClassName());
        SplashUpdateService service = Robolectric.buildService(SplashUpdateService.class, update).create().get();
        service.onHandleIntent(update);

        File splash = new File(splashDir, "spring[festival]_splash");
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(splash.toPath()));
        assertEquals(md5, app.getSharedPreferences("splash_hash", 0).getString("spring[festival]_splash", null));
        Intent updated = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.torvonix.android.action.ACTION_SPLASH_UPDATED", updated.getAction());
        assertEquals(splash.getAbsolutePath(), updated.getStringExtra("ImagePath"));
        assertTrue(app.getSharedPreferences("splash_pref", 0).getLong("LastUpdateTime", 0) > 0);

        // next start: the splash is the active one, its image in the splash directory
        SplashConfigLoader.SplashItem active = SplashManager.getInstance().findActiveSplash();
        assertEquals("spring[festival]", active.name);
        assertTrue(new File(SplashManager.getInstance().getDir(), SplashUpdateService.toSplashName(active.name)).isFile());

        // a later update with the same MD5 does not fetch the image again
        app.getSharedPreferences("splash_pref", 0).edit().putLong("LastUpdateTime", 0).commit();
        Shadows.shadowOf(app).clearBroadcastIntents();
        image.delete();
        service.onHandleIntent(update);
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().isEmpty());
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(splash.toPath()));
    }
}
