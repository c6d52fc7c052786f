package com.torvonix.android.zdcalendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.AppActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ConstellationFragmentTest.RealTabHost.class, ConstellationFragmentTest.RealTabSpec.class})
public class ConstellationFragmentTest {
    /** Robolectric's TabHost shadows add no tab indicators; the page needs the real TabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @ClassRule
    public static final StandInServerRule content = new StandInServerRule();

    /** The horoscope host serves Aries' day; it has nothing for Taurus. */
    @BeforeClass
    public static void serveHoroscope() throws Exception {
        File data = new File(content.getRoot(), "horoscope.example/media/data");
        data.mkdirs();
        Files.write(new File(data, "Aries.js").toPath(), ("{\"all_doc\":\"宜把握机会\",\"paragraph\":\"\","
                + "\"luck_astro\":\"狮子座\",\"luck_num\":7,\"luck_color\":\"红色\",\"date\":\"2014-10-01\","
                + "\"all_star\":4,\"love_star\":3,\"work_star\":5}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void todaysHoroscopeIsFilledFromTheServedData() throws Exception {
        ConstellationFragment page = openSign(0);
        View today = loaded(page);
        assertEquals("宜把握机会", text(today, R.id.all_doc));
        assertEquals("狮子座", text(today, R.id.luck_astro));
        assertEquals("7", text(today, R.id.luck_num));
        assertEquals("红色", text(today, R.id.luck_color));
    }

    @Test
    public void noDataGivesTheNoNetworkToast() throws Exception {
        ConstellationFragment page = openSign(1);
        View today = loaded(page);
        assertNull(today.getTag());
        assertEquals("", text(today, R.id.all_doc));
        assertEquals(page.getString(R.string.no_net_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leoFourPagesFromAriesOpensFromTheGrid() {
        ConstellationFragment page = openSign(-1);
        page.constellationTable.findViewWithTag(4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, page.selectedIndex);
        assertEquals("狮子座", page.titleView.getText().toString());
        assertTrue(page.getCurrentTab().getCurrentView().getParent() != null);
    }

    /** Tapping the title on Leo's pages returns to the grid, which keeps the astrology heading. */
    @Test
    public void tappingTheTitleReturnsToTheGridUnderTheAstrologyHeading() {
        ConstellationFragment page = openSign(4);
        page.getView().findViewById(R.id.clickPane).performClick();
        assertEquals(page.getString(R.string.my_astrology), page.titleView.getText().toString());
        assertEquals(4, page.selectedIndex);
    }

    private static ConstellationFragment openSign(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("launch_app", 2).putExtra("ConstellationIndex", index);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        return (ConstellationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Waits for the background load to reach the shown page (the veil goes). */
    private static View loaded(ConstellationFragment page) throws InterruptedException {
        View view = page.getCurrentTab().getCurrentView();
        for (int i = 0; i < 100 && view.findViewById(R.id.veil).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(view.findViewById(R.id.veil).getVisibility() != View.VISIBLE);
        assertEquals(index(page), page.selectedIndex);
        return view;
    }

    private static int index(ConstellationFragment page) {
        return page.getActivity().getIntent().getIntExtra("ConstellationIndex", -1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
