package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.view.SoloLargeAdView;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.model.AdGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's ad placements on the ad SDK stand-ins, which answer "no fill". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashAdTest {

    @Test
    public void splashInterstitialWithNoFillFallsBackToTheNormalStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GlobalPrefs.setPrivacyPolicyShown(context, false);
        GlobalPrefs.hideGuideShareBirthday(context);
        GlobalPrefs.hideGuideCalendarMain(context);
        GlobalPrefs.hideFingerLeft(context);
        GlobalPrefs.hideFingerUp(context);
        // the splash advert slot (pos 2) holds one interstitial card (src 4)
        DaoFactory.getRecordDao(context).insertRecord(new AdGroup(new JSONObject(
                "{\"id\":2,\"status\":2,\"ads\":[{\"id\":7,\"type\":2,\"src\":4}]}")));

        ActivityController<ZDCalendarActivity> controller = Robolectric.buildActivity(ZDCalendarActivity.class).create();
        ZDCalendarActivity activity = controller.get();
        assertFalse(activity.splashDone);
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.splashDone);
    }

    @Test
    @Config(qualifiers = "en-w360dp-h640dp-xhdpi")
    public void monthViewsSoloAdStaysHiddenWithNoFill() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalPrefs.setPrivacyPolicyShown(context, false);
        GlobalPrefs.hideGuideCalendarMain(context);
        GlobalPrefs.hideFingerLeft(context);
        GlobalPrefs.hideFingerUp(context);
        ZDCalendarActivity activity = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SoloLargeAdView slot = find(activity.getWindow().getDecorView());
        assertNotNull(slot);
        assertEquals(View.GONE, slot.getVisibility());
    }

    /** With both finger guides still to come, a start shows the left one only and keeps the up one for later. */
    @Test
    @Config(qualifiers = "en-w360dp-h640dp-xhdpi")
    public void startShowsOneFingerGuideAtATime() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalPrefs.setPrivacyPolicyShown(context, false);
        GlobalPrefs.hideGuideCalendarMain(context);
        ZDCalendarActivity activity = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.findViewById(R.id.finger_guide_left_layout) instanceof ViewStub);
        assertTrue(activity.findViewById(R.id.finger_guide_up_layout) instanceof ViewStub);
        assertTrue(GlobalPrefs.isShowFingerUp(context));
    }

    private static SoloLargeAdView find(View view) {
        if (view instanceof SoloLargeAdView) {
            return (SoloLargeAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SoloLargeAdView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
