package com.torvonix.android.zdcalendar.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.sinaweibo.SinaWeiboProvider;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ShareActivity;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;
import com.torvonix.android.zdcalendar.dialog.SinaShareDialog;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.standin.server.WeiboHost;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sharing a festival text through the Sina Weibo provider (the parameters the share
 * dialog builds) first runs the sign-in flow when the account is not authorised; once it is,
 * the link is shortened and the status reaches the Weibo host, and the share listener hears of
 * the completed share. From the share screen, the sign-in opens Weibo's page, and a text without
 * a picture is sent to a signed-in Weibo; the birthday
 * guide's Weibo share opens the Sina share page, which posts the star's text and picture.
 */
@RunWith(RobolectricTestRunner.class)
public class SinaShareTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    @Test
    public void festivalTextSharedAfterSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShareManager provider = ShareManager.getProvider(app, "SinaWeibo");
        assertFalse(provider.isAuthorized());
        provider.authorize();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorizeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SinaWeibo", started.getStringExtra("providerName"));

        // the sign-in page's answer: the stand-in account's token
        provider.getConfig().setToken("test-account-token");
        provider.getConfig().setExpiresTime(System.currentTimeMillis() / 1000L + 3600);
        assertTrue(provider.isAuthorized());

        AtomicReference<Map<String, Object>> done = new AtomicReference<>();
        provider.setListener(new ShareListener() {
            @Override
            public void onComplete(ShareManager weibo, int action, Map<String, Object> extras) {
                if (action == 2) {
                    done.set(extras);
                }
            }

            @Override
            public void onError(ShareManager weibo, int action, Throwable error) {
            }

            @Override
            public void onCancel() {
            }
        });
        SinaWeiboProvider.SinaShareParams params = new SinaWeiboProvider.SinaShareParams();
        params.text = "Mid-Autumn Festival http://share.example/festival/15";
        params.imageUrl = "https://share.example/image/15.png";
        params.mode = 1;
        provider.share(params);
        for (int i = 0; i < 100 && done.get() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(done.get());
        assertEquals("Mid-Autumn Festival https://api.weibo.com/s/0", WeiboHost.lastStatus());
        assertEquals("https://share.example/image/15.png", WeiboHost.lastPicture());
        provider.getConfig().setToken(null);
        provider.getConfig().setExpiresTime(0);
    }

    @Test
    public void textWithoutImageSentFromShareScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShareManager weibo = ShareManager.getProvider(app, "SinaWeibo");
        weibo.getConfig().setToken("test-account-token");
        weibo.getConfig().setExpiresTime(System.currentTimeMillis() / 1000L + 3600);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("text", "Dragon Boat Festival")).setup().get();
        share.findViewById(R.id.send).performClick();
        // the app hears the share complete and then follows its own Weibo account
        for (int i = 0; i < 100 && GlobalPrefs.getGlobalBoolean(app, "FollowSinaWeiboAfterShared", true); i++) {
            pass();
        }
        assertEquals("Dragon Boat Festival", WeiboHost.lastStatus());
        weibo.getConfig().setToken(null);
        weibo.getConfig().setExpiresTime(0);
        // the providers are kept for the process, on this test's context: the next test makes its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(ShareManager.class, "providers").clear();
    }

    private static void serve(String path, String body) throws Exception {
        File file = new File(content.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main thread for 50 ms (frames included) while the background work goes on. */
    private static void pass() throws InterruptedException {
        Thread.sleep(50);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    // the manifest's Application in the start tests' sandbox (NATIVE graphics), so the share
    // providers it keeps do not reach the other tests
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = ZDCalendarApplication.class, qualifiers = "zh-rCN-w360dp-h640dp-mdpi")
    public void signInPageThenBirthdayStarSharedToWeibo() throws Exception {
        // the guide's scan animations never end: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // a phone without the Weibo client: its sign-in service cannot be bound
        Shadows.shadowOf(app).declareActionUnbindable("com.sina.weibo.remotessoservice");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("text", "Mid-Autumn Festival")).setup().get();
        ((ViewGroup) share.findViewById(R.id.normal_button_list)).getChildAt(0).performClick();
        Intent signIn = Shadows.shadowOf(share).getNextStartedActivity();
        assertEquals(CustomAuthorizeActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("SinaWeibo", signIn.getStringExtra("providerName"));
        AuthorizeActivity page = Robolectric.buildActivity(CustomAuthorizeActivity.class, signIn).setup().get();
        String url = Shadows.shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SinaWeiboProvider.authorizeUrl + "?"));

        serve("share.appvendor.example/birthday/star", "{\"result_code\":200,\"desc\":\"Brave\","
                + "\"share_url\":\"http://share.appvendor.example/birthday/page\",\"stars\":["
                + "{\"name\":\"Star One\",\"desc\":\"Singer\",\"pic\":\"http://img.cdn.example/1.png\",\"id\":1},"
                + "{\"name\":\"Star Two\",\"desc\":\"Actor\",\"pic\":\"http://img.cdn.example/2.png\",\"id\":2}]}");
        serve("open.vendor.example/1/clock/share/register", "{\"result_code\":200,\"url\":\"http://open.vendor.example/c/9\"}");
        // the sign-in page's answer: the stand-in account's token
        ShareManager weibo = ShareManager.getProvider(app, "SinaWeibo");
        weibo.getConfig().setToken("test-account-token");
        weibo.getConfig().setExpiresTime(System.currentTimeMillis() / 1000L + 3600);

        ZDCalendarActivity start = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.phone)).setText("13800138000");
        start.findViewById(R.id.birthday).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
        start.findViewById(R.id.add).performClick();
        TextView star = start.findViewById(R.id.star_name);
        for (int i = 0; i < 200 && star.getText().length() == 0; i++) {
            pass();
        }
        assertEquals("Star One", star.getText().toString());
        pass();
        start.findViewById(R.id.share_sina).performClick();
        Intent shareIntent = null;
        for (int i = 0; i < 200 && shareIntent == null; i++) {
            pass();
            shareIntent = Shadows.shadowOf(start).getNextStartedActivity();
        }
        assertEquals(SinaShareDialog.class.getName(), shareIntent.getComponent().getClassName());
        // a phone starts only what the manifest declares
        assertNotNull(app.getPackageManager().resolveActivity(shareIntent, 0));

        SinaShareDialog sharePage = Robolectric.buildActivity(SinaShareDialog.class, shareIntent).setup().get();
        sharePage.findViewById(R.id.share_btn).performClick();
        for (int i = 0; i < 200 && !String.valueOf(WeiboHost.lastStatus()).contains("Star One"); i++) {
            pass();
        }
        String status = WeiboHost.lastStatus();
        assertTrue(status, status.contains("Star One") && status.contains(" https://api.weibo.com/s/"));
        // the share image (screenshot and QR code) uploaded as a file
        assertTrue(WeiboHost.lastPicture(), WeiboHost.lastPicture().startsWith("pic:"));
        weibo.getConfig().setToken(null);
        weibo.getConfig().setExpiresTime(0);
    }
}
