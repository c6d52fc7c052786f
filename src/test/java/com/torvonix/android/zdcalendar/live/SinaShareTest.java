package com.torvonix.android.zdcalendar.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.sinaweibo.SinaWeiboProvider;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ShareActivity;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;
import com.torvonix.standin.server.StandInServer;
import com.torvonix.standin.server.WeiboHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 31: sharing a festival text through the Sina Weibo provider (the parameters the share
 * dialog builds) first runs the sign-in flow when the account is not authorised; once it is,
 * the link is shortened and the status reaches the Weibo host, and the share listener hears of
 * the completed share. From the share screen, the sign-in opens Weibo's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SinaShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(null);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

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
    // the manifest's Application in the start tests' sandbox (NATIVE graphics), so its
    // singletons do not reach the other tests
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = ZDCalendarApplication.class)
    public void shareScreenOpensTheWeiboSignInPage() {
        Application app = RuntimeEnvironment.getApplication();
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
    }
}
