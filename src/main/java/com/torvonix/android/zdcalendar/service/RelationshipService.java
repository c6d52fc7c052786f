package com.torvonix.android.zdcalendar.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.ContactsBirthdayHelper;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.ContactsUtils;
import com.torvonix.android.zdcalendar.util.ContactsUtils.BasicInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the list of people with birthdays: the entries made by hand (cache "rc") and the device
 * contacts with a birthday, merged into the cache "relationship". A refresh runs at most once a
 * day unless passChecking is set; it tells listeners through UPDATE_RELATIONSHIP with the cache
 * name in "resultFile". UpdateSingleBasicInfo with a BasicInfo stores one hand-made entry.
 */
public class RelationshipService extends IntentService {
    public static final String ACTION_UPDATE = "com.torvonix.android.zdcalendar.action.UPDATE_RELATIONSHIP";
    private static final String MANUAL_CACHE = "rc";
    private static final String RESULT_CACHE = "relationship";
    private static final String PREF_LAST_DAY = "RelationshipRefreshDay";
    private static final String PREF_LAST_COUNT = "RelationshipCount";

    public RelationshipService() {
        super("RelationshipService");
    }

    /**
     * A daily refresh, first in an hour.
     */
    public static void scheduleRefresh(Context context) {
        PendingIntent pending = PendingIntent.getService(context, 0,
                new Intent(context, RelationshipService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_DAY, pending);
    }

    /**
     * The people stored under key; empty when nothing is stored.
     */
    public static List<BasicInfo> loadCache(Context context, String key) {
        List<BasicInfo> list = new ArrayList<BasicInfo>();
        File file = cacheFile(context, key);
        if (!file.exists()) {
            return list;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                JSONArray array = new JSONArray(new String(data, 0, read, "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    list.add(fromJson(array.getJSONObject(i)));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            list.clear();
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    /**
     * Whether list holds the same person: the same name and the same phone number.
     */
    public static boolean containsMatch(List<BasicInfo> list, BasicInfo info) {
        for (BasicInfo other : list) {
            if (TextUtils.equals(other.name, info.name) && TextUtils.equals(other.phone, info.phone)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("UpdateSingleBasicInfo", false)) {
            BasicInfo info = intent.getParcelableExtra("BasicInfo");
            if (info != null) {
                List<BasicInfo> manual = loadCache(this, MANUAL_CACHE);
                List<BasicInfo> kept = new ArrayList<BasicInfo>();
                for (BasicInfo other : manual) {
                    if (!TextUtils.equals(other.name, info.name)) {
                        kept.add(other);
                    }
                }
                kept.add(info);
                saveCache(this, MANUAL_CACHE, kept);
            }
            return;
        }
        boolean passChecking = intent != null && intent.getBooleanExtra("passChecking", false);
        boolean refreshNewFlag = intent == null || intent.getBooleanExtra("refreshNewFlag", true);
        boolean updateCache = intent == null || intent.getBooleanExtra("updateCache", true);
        SharedPreferences prefs = GlobalPrefs.getGlobalPrefs(this);
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        if (!passChecking && prefs.getInt(PREF_LAST_DAY, 0) == today) {
            return;
        }
        List<BasicInfo> merged = loadCache(this, MANUAL_CACHE);
        List<BasicInfo> manual = new ArrayList<BasicInfo>(merged);
        for (BasicInfo contact : ContactsUtils.getContacts(this)) {
            if (!containsMatch(manual, contact)) {
                merged.add(contact);
            }
        }
        if (updateCache) {
            saveCache(this, RESULT_CACHE, merged);
        }
        // New birthdays among the contacts show the "new" flags of the birthday entries.
        if (refreshNewFlag && merged.size() > prefs.getInt(PREF_LAST_COUNT, 0)) {
            GlobalPrefs.setLayoutShowNew(this, ContactsBirthdayHelper.BIRTHDAY_VIEW_IDS);
        }
        prefs.edit().putInt(PREF_LAST_DAY, today).putInt(PREF_LAST_COUNT, merged.size()).commit();
        Intent done = new Intent(ACTION_UPDATE);
        done.putExtra("resultFile", RESULT_CACHE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
    }

    private static File cacheFile(Context context, String key) {
        return new File(context.getFilesDir(), "relationship_" + key + ".json");
    }

    private static void saveCache(Context context, String key, List<BasicInfo> list) {
        JSONArray array = new JSONArray();
        try {
            for (BasicInfo info : list) {
                array.put(toJson(info));
            }
            FileOutputStream out = new FileOutputStream(cacheFile(context, key));
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            cacheFile(context, key).delete();
        }
    }

    private static JSONObject toJson(BasicInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("name", info.name);
        json.putOpt("phone", info.phone);
        json.put("phoneNumber", info.phoneNumber);
        json.put("countryCode", info.countryCode);
        json.put("contactId", info.contactId);
        json.put("rawContactId", info.rawContactId);
        json.put("photoId", info.photoId);
        json.putOpt("photoUri", info.photoUri);
        json.putOpt("photoUrl", info.photoUrl);
        json.putOpt("iconPath", info.iconPath);
        json.putOpt("birthday", info.birthday);
        json.put("lunar", info.lunar);
        json.putOpt("source", info.source);
        json.put("status", info.status);
        return json;
    }

    private static BasicInfo fromJson(JSONObject json) {
        BasicInfo info = new BasicInfo();
        info.name = json.optString("name", null);
        info.phone = json.optString("phone", null);
        info.phoneNumber = json.optLong("phoneNumber");
        info.countryCode = json.optInt("countryCode");
        info.contactId = json.optInt("contactId");
        info.rawContactId = json.optLong("rawContactId");
        info.photoId = json.optLong("photoId");
        info.photoUri = json.optString("photoUri", null);
        info.photoUrl = json.optString("photoUrl", null);
        info.iconPath = json.optString("iconPath", null);
        info.birthday = json.optString("birthday", null);
        info.lunar = json.optBoolean("lunar");
        info.source = json.optString("source", null);
        info.status = json.optInt("status");
        return info;
    }
}
