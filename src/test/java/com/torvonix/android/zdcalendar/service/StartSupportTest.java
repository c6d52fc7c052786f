package com.torvonix.android.zdcalendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.os.Parcel;

import com.squareup.otto.Subscribe;
import com.torvonix.android.zdcalendar.events.EventBus;
import com.torvonix.android.zdcalendar.events.SidebarOpenEvent;
import com.torvonix.android.zdcalendar.fragment.BaseFragmentActivity;
import com.torvonix.android.zdcalendar.util.ContactsUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Pieces the start path uses: the one bus, the sticky service, the screen list, contacts' parcel. */
@RunWith(RobolectricTestRunner.class)
public class StartSupportTest {

    public static final class Listener {
        final List<Integer> ids = new ArrayList<Integer>();

        @Subscribe
        public void onOpen(SidebarOpenEvent e) {
            ids.add(e.viewId);
        }
    }

    @Test
    public void busDeliversToRegisteredListenersOnly() {
        assertSame(EventBus.getInstance(), EventBus.getInstance());
        Listener l = new Listener();
        EventBus.getInstance().register(l);
        EventBus.getInstance().post(new SidebarOpenEvent(7));
        EventBus.getInstance().unregister(l);
        EventBus.getInstance().post(new SidebarOpenEvent(8));
        assertEquals(1, l.ids.size());
        assertEquals(7, (int) l.ids.get(0));
    }

    @Test
    public void calendarServiceIsStickyAndUploadServiceStopsWhenSignedOut() {
        ZDCalendarService s = Robolectric.setupService(ZDCalendarService.class);
        assertEquals(Service.START_STICKY, s.onStartCommand(new Intent(), 0, 1));

        LogicFactory.getAccountService(s).clearAll(); // signed out, whatever an earlier test left
        ReuploadUserInfoService up = Robolectric.setupService(ReuploadUserInfoService.class);
        assertEquals(Service.START_NOT_STICKY, up.onStartCommand(new Intent(), 0, 3));
        ShadowService shadow = shadowOf(up);
        assertTrue(shadow.isStoppedBySelf());
    }

    @Test
    public void adServiceRefreshesOffTheMainThreadThenStops() throws InterruptedException {
        UpdateThirdParthAdService ads = Robolectric.setupService(UpdateThirdParthAdService.class);
        assertEquals(Service.START_NOT_STICKY, ads.onStartCommand(new Intent(), 0, 5));
        ShadowService shadow = shadowOf(ads);
        for (int i = 0; i < 100 && !shadow.isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadow.isStoppedBySelf());
    }

    @Test
    public void screensAreListedFromCreateToDestroy() {
        ActivityController<BaseFragmentActivity> c = Robolectric.buildActivity(BaseFragmentActivity.class).create();
        assertTrue(BaseFragmentActivity.activities.contains(c.get()));
        c.destroy();
        assertFalse(BaseFragmentActivity.activities.contains(c.get()));
    }

    @Test
    public void contactBirthdayTravelsThroughAParcel() {
        ContactsUtils.BasicInfo info = new ContactsUtils.BasicInfo();
        info.name = "Li Lei";
        info.phone = "+8613800000000";
        info.contactId = 12;
        info.birthday = "1990-05-15";
        info.lunar = true;
        info.eventType = 3;
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        ContactsUtils.BasicInfo back = (ContactsUtils.BasicInfo) ContactsUtils.BasicInfo.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals("Li Lei", back.name);
        assertEquals("+8613800000000", back.phone);
        assertEquals(12, back.contactId);
        assertEquals("1990-05-15", back.birthday);
        assertTrue(back.lunar);
        assertEquals(3, back.eventType);
    }
}
