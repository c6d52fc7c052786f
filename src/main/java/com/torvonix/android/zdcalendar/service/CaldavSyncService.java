package com.torvonix.android.zdcalendar.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.event.caldav.CalDavClient;
import com.torvonix.android.zdcalendar.event.caldav.CalDavSettings;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCalendar;
import com.torvonix.android.zdcalendar.event.caldav.CaldavEvent;
import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.caldav.CaldavPrefs;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.calendars.CaldavTagStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Syncs the Google accounts the user bound with their CalDAV server, off the main thread: the
 * account's calendars are listed, and each calendar whose ctag moved first sends the local events
 * waiting ("added", "changed", "deleted"), then takes the server's new and changed events and
 * drops the ones the server no longer has. The access token comes from the device's account
 * store. Ends with the local broadcast SYNC_CALDAV.
 */
public class CaldavSyncService extends Service {
    private static final String ACCOUNT_TYPE = "com.google";
    private static final String TOKEN_SCOPE = "oauth2:https://www.googleapis.com/auth/calendar";

    /** Events starting before this are not taken from the server, unless they recur. */
    long syncStartTime;
    long lastSyncTime;
    private boolean running;
    private boolean requested;

    public static void startSync(Context context) {
        context.startService(new Intent(context, CaldavSyncService.class));
    }

    public static void startAllAccountSync(Context context) {
        startSync(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            requested = true;
            if (!running) {
                running = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (takeRequest()) {
                            syncAll();
                        }
                    }
                }).start();
            }
        }
        return START_NOT_STICKY;
    }

    private synchronized boolean takeRequest() {
        if (!requested) {
            running = false;
            stopSelf();
            return false;
        }
        requested = false;
        return true;
    }

    private void syncAll() {
        syncStartTime = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        CaldavManager manager = CaldavManager.getInstance(this);
        AccountManager accountManager = AccountManager.get(this);
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            if (!manager.isBound(ACCOUNT_TYPE, account.name) && !manager.isPending(ACCOUNT_TYPE, account.name)) {
                continue;
            }
            try {
                String token = accountManager.blockingGetAuthToken(account, TOKEN_SCOPE, true);
                if (token != null) {
                    syncAccount(account.name, token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lastSyncTime = System.currentTimeMillis();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.torvonix.android.zdcalendar.action.SYNC_CALDAV"));
    }

    private void syncAccount(String name, String token) throws Exception {
        CaldavPrefs prefs = CaldavPrefs.getInstance(this);
        prefs.setSyncing(ACCOUNT_TYPE, name, true);
        try {
            CalDavClient client = new CalDavClient(this, CalDavSettings.create(name, token));
            List<CaldavCalendar> local = prefs.listCalendars(ACCOUNT_TYPE, name);
            List<CaldavCalendar> remote = client.fetchCalendars();
            for (CaldavCalendar calendar : remote) {
                CaldavCalendar known = null;
                for (CaldavCalendar c : local) {
                    if (TextUtils.equals(c.path, calendar.path)) {
                        known = c;
                    }
                }
                if (known == null || !TextUtils.equals(known.ctag, calendar.ctag)) {
                    syncCalendar(client, name, calendar);
                }
            }
            prefs.saveCalendars(ACCOUNT_TYPE, name, remote);
            prefs.setBinding(ACCOUNT_TYPE, name, false);
        } finally {
            prefs.setSyncing(ACCOUNT_TYPE, name, false);
        }
    }

    private void syncCalendar(CalDavClient client, String name, CaldavCalendar calendar) throws Exception {
        CaldavTagStore store = DataProviders.getCaldavTagStore(this);
        List<CaldavTag> pending = new ArrayList<CaldavTag>();
        List<CaldavTag> deleted = new ArrayList<CaldavTag>();
        for (CaldavTag tag : store.findByCalendar(calendar)) {
            if ("deleted".equals(tag.etag)) {
                deleted.add(tag);
            } else if ("added".equals(tag.etag) || "changed".equals(tag.etag)) {
                pending.add(tag);
            }
        }
        List<CaldavTag> sent = new ArrayList<CaldavTag>(pending);
        sent.addAll(deleted);
        List<CaldavEvent> events = store.loadEvents(sent);
        if (!events.isEmpty()) {
            List<CaldavEvent> added = new ArrayList<CaldavEvent>();
            for (CaldavEvent event : events) {
                if (event.tag != null && "added".equals(event.tag.etag)) {
                    added.add(event);
                }
            }
            store.updateIcsPaths(calendar.path, added);
            client.saveEvents(calendar.path, events);
            if (!pending.isEmpty()) {
                store.updateSyncState(pending, "uploaded");
            }
            store.deleteTags(deleted);
        }

        HashMap<String, CaldavTag> serverTags = client.fetchEventTags(calendar.path);
        Map<String, CaldavTag> localTags = new HashMap<String, CaldavTag>();
        for (CaldavTag tag : store.findByCalendar(calendar)) {
            localTags.put(tag.href, tag);
        }
        List<CaldavTag> wanted = new ArrayList<CaldavTag>();
        for (CaldavTag tag : serverTags.values()) {
            CaldavTag mine = localTags.get(tag.href);
            if (mine == null || !TextUtils.equals(mine.etag, tag.etag)) {
                wanted.add(tag);
            }
        }
        List<CaldavTag> gone = new ArrayList<CaldavTag>();
        for (CaldavTag tag : localTags.values()) {
            if (tag.href != null && !serverTags.containsKey(tag.href)) {
                gone.add(tag);
            }
        }
        store.saveEvents(calendar.toMCalendar(ACCOUNT_TYPE, name), client.fetchEventsByTags(calendar.path, wanted),
                new UpcomingEventFilter(this));
        store.deleteTags(gone);
    }
}
