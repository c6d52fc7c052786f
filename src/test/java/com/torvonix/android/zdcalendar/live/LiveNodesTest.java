package com.torvonix.android.zdcalendar.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.logic.LiveRecommendLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.DetailContent;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The live gallery's content source (what LiveContentGallery and the category bar ask)
 * loads a node's items from the live host, drops expired ones, and keeps them for the next
 * cache-first display; the live page shows them as tiles, and a tile opens its detail page.
 * The update check refreshes the subscribed live clocks from the clock update host.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNodesTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    @Test
    public void servedNodeItemsListedAndKept() throws Exception {
        long past = System.currentTimeMillis() - 3600000L;
        // "" is the level key the node parser reads (its name is a hidden string in the code)
        String nodes = "{\"result_code\":200,\"has_more\":0,\"last_modified\":77,\"nodes\":["
                + "{\"order_id\":1,\"\":11,\"type\":2,\"id\":101,\"name\":\"Morning run\",\"parent_id\":4,\"detail\":\"Run at seven\"},"
                + "{\"order_id\":2,\"\":12,\"type\":2,\"id\":102,\"name\":\"Old news\",\"expires\":" + past + "}]}";
        File file = new File(content.getRoot(), "live.alarmservice.example/3/node/5/children");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), nodes.getBytes(StandardCharsets.UTF_8));

        Context context = RuntimeEnvironment.getApplication();
        LiveRecommendLogic source = LogicFactory.getLiveRecommendLogic(context);
        LiveRecommendLogic.ChooserState state = source.fetchNodes(5, 5, -1, true);

        assertTrue(state.isEnabled());
        assertFalse(state.isVisible());
        List<Content> items = state.getItems();
        assertEquals(1, items.size());
        DetailContent item = (DetailContent) items.get(0);
        assertEquals(101, item.getContentId());
        assertEquals("Morning run", item.getName());
        assertEquals(4, item.getParentId());

        // the next display reads the kept node result before asking the host again
        file.delete();
        List<Content> kept = source.loadNodeResult(5).getItems();
        assertEquals(1, kept.size());
        assertEquals(101, kept.get(0).getContentId());
    }

    private static void tiles(View view, List<LiveContentTile> found) {
        if (view instanceof LiveContentTile && ReflectionHelpers.getField(view, "item") != null) {
            found.add((LiveContentTile) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tiles(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    // the manifest's Application in the start tests' sandbox (NATIVE graphics), so its
    // singletons do not reach the other tests
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = ZDCalendarApplication.class)
    public void tilesWithAndWithoutSquareImageOpenTheDetailPage() throws Exception {
        Context context = nameNetworks();
        String clock = "\"clocks\":[{\"data\":\"{\\\"tid\\\":1,\\\"title\\\":\\\"Alarm\\\",\\\"start_time_ex\\\":\\\"2030-0-1-7-0-0\\\"}\"}]";
        String nodes = "{\"result_code\":200,\"has_more\":0,\"nodes\":["
                + "{\"order_id\":1,\"\":11,\"type\":2,\"id\":101,\"name\":\"Morning run\",\"parent_id\":4,"
                + "\"square_img\":\"http://img.cdn.example/run.png\",\"detail_img\":\"http://img.cdn.example/run-detail.png\"," + clock + "},"
                + "{\"order_id\":2,\"\":12,\"type\":2,\"id\":102,\"name\":\"Tea\",\"parent_id\":4,"
                + "\"detail_img\":\"http://img.cdn.example/tea-detail.png\"," + clock + "}]}";
        File file = new File(content.getRoot(), "live.alarmservice.example/3/node/6/children");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), nodes.getBytes(StandardCharsets.UTF_8));

        Intent open = new Intent(context, LiveActivity.class).putExtra("node_id", 6).putExtra("node_name", "Health");
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, open).setup().get();
        List<LiveContentTile> tiles = new ArrayList<>();
        for (int i = 0; i < 100 && tiles.size() < 2; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            tiles.clear();
            tiles(live.getWindow().getDecorView(), tiles);
        }
        assertEquals(2, tiles.size());
        // the item without a square image shows its detail image
        assertEquals("http://img.cdn.example/run.png", tiles.get(0).findViewById(R.id.live_content_img).getTag());
        assertEquals("http://img.cdn.example/tea-detail.png", tiles.get(1).findViewById(R.id.live_content_img).getTag());

        tiles.get(1).performClick();
        Intent detail = Shadows.shadowOf(live).getNextStartedActivity();
        assertEquals(LiveClockDetailActivity.class.getName(), detail.getComponent().getClassName());
        LiveClockDetailActivity page = Robolectric.buildActivity(LiveClockDetailActivity.class, detail).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(page.findViewById(R.id.rl_webclient_menu_layout) != null);
    }

    /** A node the host does not serve, with nothing kept, turns the loading view into the failed one. */
    @Test
    public void unservedNodeEndsInTheFailedView() throws Exception {
        Context context = nameNetworks();
        Intent open = new Intent(context, LiveActivity.class).putExtra("node_id", 7).putExtra("node_name", "Sport");
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, open).setup().get();
        View loading = live.findViewById(R.id.live_gallery).findViewById(R.id.on_loading);
        for (int i = 0; i < 100 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
    }

    /** An update check sends the live clocks to the clock update host, served on https only, and keeps its answer. */
    @Test
    public void liveClockUpdatedFromTheUpdateHost() throws Exception {
        String uid = updateLiveEvent("\"title\":\"Swim at noon\"");

        assertEquals("Swim at noon", DaoFactory.getClockDao(RuntimeEnvironment.getApplication()).findLiveByUid(uid).getName());
    }

    /** An update that makes an event repeat every three days (remind type 11) is kept. */
    @Test
    public void liveClockUpdatedToRepeatEveryThreeDays() throws Exception {
        String uid = updateLiveEvent("\"title\":\"Swim\",\"loop_type\":11,\"data_ex\":\"259200\"");

        Clock clock = DaoFactory.getClockDao(RuntimeEnvironment.getApplication()).findLiveByUid(uid);
        assertEquals(7, clock.getLoopType());
        assertEquals(3, clock.getLoopGap());
    }

    /** Saves an event due an hour ago, lets the clock update host answer with the given fields for its clock and runs the update check. */
    private String updateLiveEvent(String fields) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Event event = new Event();
        event.title = "Swim";
        // an hour ago: the update check sends the clocks already due
        event.startDate = new Date(System.currentTimeMillis() - 3600000L);
        event.calendarUid = "000000000000000000000000000000c07";
        DataProviders.getProvider(context, 0).onEventChanged(event);
        String uid = DaoFactory.getClockDao(context).findById(Long.parseLong(event.id)).getUuid();
        StandInServerRule.httpsOnly("clockupdate.example");
        File file = new File(content.getRoot(), "clockupdate.example/1/clocks/update");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"result_code\":200,\"clocks\":[{\"uid\":\"" + uid + "\"," + fields + "}]}")
                .getBytes(StandardCharsets.UTF_8));

        LogicFactory.getClockUpdateLogic(context).accept(null);
        return uid;
    }

    /** Gives each network the type name the app's network checks read, as a device does. */
    private static Context nameNetworks() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        return context;
    }
}
