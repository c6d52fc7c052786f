package com.torvonix.android.zdcalendar.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.torvonix.agent.util.CachedWriteTask;
import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.zdcalendar.LocalClockDetailActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.StartApp;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdcalendar.live.view.CacheableImageView;
import com.torvonix.android.zdclock.model.Clock;

import com.torvonix.android.zdclock.logic.impl.CardLogicImpl;
import com.torvonix.android.zdclock.model.CardLayout;
import com.torvonix.android.zdclock.model.card.CardRequest;
import com.torvonix.android.zdclock.model.card.NewsListCardSchema;
import com.torvonix.common.screen.RequestConfig;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A clock's detail page asks the cards host for its cards (what LiveClockDetailActivity
 * and LocalClockDetailActivity send) and gets the served news card and the clock background card
 * back as a card layout, with no further page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailCardsTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    @Test
    public void servedCardsReachTheDetailPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        String news = "{\\\"title\\\":\\\"Today\\\",\\\"newslist\\\":[{\\\"data_type\\\":0,\\\"news\\\":{\\\"title\\\":\\\"Rain at noon\\\",\\\"url\\\":\\\"http://m.live.example/live/1\\\"}}]}";
        String cards = "{\"result_code\":200,\"next_id\":-1,\"cards\":["
                + "{\"type\":3,\"info\":\"" + news + "\"},"
                + "{\"type\":29,\"info\":\"{\\\"data_type\\\":2,\\\"ad\\\":{\\\"bg\\\":\\\"http://img.cdn.example/bg.png\\\",\\\"id\\\":\\\"7\\\"}}\"}]}";
        File file = new File(content.getRoot(), "cards.example/2/cards/1/uuid-1");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), cards.getBytes(StandardCharsets.UTF_8));

        CardRequest request = new CardRequest();
        request.setTid(1);
        request.setUid("uuid-1");
        request.setShow_type(3);
        AtomicReference<CardLayout> result = new AtomicReference<>();
        AtomicReference<Integer> code = new AtomicReference<>();
        RequestConfig.Callback<CardLayout> callback = new RequestConfig.Callback<CardLayout>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int errorCode, CardLayout layout) {
                code.set(errorCode);
                result.set(layout);
            }

            @Override
            public CardLayout parseResponse(String resultContent) {
                return CardLogicImpl.getInstance(context).parseCards(context, resultContent, null);
            }
        };
        CardLogicImpl.getInstance(context).loadCardsByRequest(context, request, callback, 0);
        for (int i = 0; i < 100 && code.get() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Integer.valueOf(0), code.get());
        CardLayout layout = result.get();
        assertNotNull(layout);
        assertEquals(-1, layout.getLayoutType());
        assertEquals(1, layout.getCards().size());
        NewsListCardSchema newsCard = (NewsListCardSchema) layout.getCards().get(0);
        assertEquals("Rain at noon", newsCard.mNewsList.get(0).title);
        assertEquals("http://img.cdn.example/bg.png", layout.getClockBg().getImgUrl());
    }

    /** The cards host answers over https only, and a clock's cards still come back. */
    @Test
    public void cardsLoadedOverHttps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.deviceState(context);
        StandInServerRule.httpsOnly("cards.example");
        write("cards.example/2/cards/1/uuid-2", "{\"result_code\":200,\"next_id\":-1,\"cards\":["
                + "{\"type\":29,\"info\":\"{\\\"data_type\\\":2,\\\"ad\\\":{\\\"bg\\\":\\\"http://img.cdn.example/bg2.png\\\",\\\"id\\\":\\\"8\\\"}}\"}]}");
        CardRequest request = new CardRequest();
        request.setTid(1);
        request.setUid("uuid-2");
        AtomicReference<CardLayout> result = new AtomicReference<>();
        CardLogicImpl.getInstance(context).loadCardsByRequest(context, request, new RequestConfig.Callback<CardLayout>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int errorCode, CardLayout layout) {
                result.set(layout);
            }

            @Override
            public CardLayout parseResponse(String resultContent) {
                return CardLogicImpl.getInstance(context).parseCards(context, resultContent, null);
            }
        }, 0);
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result.get());
        assertEquals("http://img.cdn.example/bg2.png", result.get().getClockBg().getImgUrl());
    }

    /** A served background card's video jump (type 3, a push page) opens the video page on its URL. */
    @Test
    public void backgroundCardsVideoJumpOpensTheVideoPage() throws Exception {
        write("live.calendar.example/3/zpns/42", "{\"data\":[{\"page_type\":3,"
                + "\"current_node\":\"{\\\"type\\\":3,\\\"url\\\":\\\"http://m.live.example/video/1\\\"}\"}]}");
        View background = servedBackground(",\\\"jump\\\":{\\\"type\\\":3,\\\"push_id\\\":42}");
        LocalClockDetailActivity page = (LocalClockDetailActivity) background.getContext();
        background.performClick();
        Intent video = null;
        for (int i = 0; i < 100 && video == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            video = Shadows.shadowOf(page).getNextStartedActivity();
        }
        VideoUrlActivity player = Robolectric.buildActivity(VideoUrlActivity.class, video).setup().get();
        assertEquals("http://m.live.example/video/1", Shadows.shadowOf(player.webView).getLastLoadedUrl());
    }

    /** A tap on the served background image is reported with that card's ad id. */
    @Test
    public void backgroundImageTapReportsItsAdId() throws Exception {
        servedBackground("").performClick();
        String click = "";
        for (int i = 0; i < 100 && !click.contains("点击"); i++) {
            Thread.sleep(50);
            click = CachedWriteTask.read(RuntimeEnvironment.getApplication(), "zda_agent_cached").toString();
        }
        assertTrue(click, click.contains("\"x_adid\":\"7\""));
    }

    /** Opens a clock's local detail page whose served background card (ad id 7) carries extra, once its image is tappable. */
    private static View servedBackground(String extra) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.deviceState(context);
        Event event = new Event();
        event.title = "Swim";
        event.startDate = new Date(System.currentTimeMillis() + 3600000L);
        event.calendarUid = "000000000000000000000000000000c00";
        DataProviders.getProvider(context, 0).onEventChanged(event);
        Clock clock = DaoFactory.getClockDao(context).findById(Long.parseLong(event.id));
        write("cards.example/2/cards/" + clock.getClockType() + "/" + clock.getUuid(), "{\"result_code\":200,\"next_id\":-1,\"cards\":["
                + "{\"type\":29,\"info\":\"{\\\"data_type\\\":2,\\\"ad\\\":{\\\"bg\\\":\\\"http://img.cdn.example/bg.png\\\",\\\"id\\\":\\\"7\\\"" + extra + "}}\"}]}");

        Instance instance = new Instance();
        instance.event = event;
        Intent open = new Intent(context, LocalClockDetailActivity.class).putExtra("instance", instance);
        LocalClockDetailActivity page = Robolectric.buildActivity(LocalClockDetailActivity.class, open).setup().get();
        View background = null;
        for (int i = 0; i < 100 && (background == null || !background.hasOnClickListeners()); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            background = page.findViewById(R.id.clock_bg_pic);
        }
        return background;
    }

    /** An image a card showed before and then replaced is still drawable when another card shows it. */
    @Test
    public void cardImageShownAgainIsNotRecycled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        for (String name : new String[] {"a.png", "b.png"}) {
            File file = new File(content.getRoot(), "img.cdn.example/" + name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), png);
        }
        CacheableImageView first = new CacheableImageView(context, 100);
        CacheableImageView second = new CacheableImageView(context, 100);
        show(first, "http://img.cdn.example/a.png");
        show(first, "http://img.cdn.example/b.png");
        show(second, "http://img.cdn.example/a.png");
        assertFalse(((BitmapDrawable) second.getDrawable()).getBitmap().isRecycled());
    }

    private static void show(CacheableImageView view, String url) throws Exception {
        view.loadImage(url, FileCache.CacheManager.CacheType.LiveCache);
        for (int i = 0; i < 100 && (view.getDrawable() == null || view.getDrawable().getClass() != BitmapDrawable.class); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(BitmapDrawable.class, view.getDrawable().getClass());
    }

    private static void write(String path, String text) throws Exception {
        File file = new File(content.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
