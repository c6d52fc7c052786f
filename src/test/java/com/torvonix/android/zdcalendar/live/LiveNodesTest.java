package com.torvonix.android.zdcalendar.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvonix.android.zdclock.logic.LiveRecommendLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.DetailContent;
import com.torvonix.standin.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Job 29: the live gallery's content source (what LiveContentGallery and the category bar ask)
 * loads a node's items from the live host, drops expired ones, and keeps them for the next
 * cache-first display.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNodesTest {

    @ClassRule
    public static TemporaryFolder content = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(content.getRoot());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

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
        LiveRecommendLogic source = LogicFactory.getWeatherLogic(context);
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
}
