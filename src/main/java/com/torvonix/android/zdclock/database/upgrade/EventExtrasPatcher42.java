/*
 * Schema step 42: runs the DAO's onCreate, then inserts one event_extras row per entry of the
 * reminder DAO's name map, parsing each value as JSON. CalendarColumnsPatcher42 reports the same
 * version.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventExtrasPatcher42 implements DatabasePatcher<Object> {

    /**
     * Returns null both when the key is absent and when it holds JSON null, since isNull is true
     * for either; otherwise it returns the raw value of whatever JSON type.
     */
    private static Object optValue(JSONObject json, String key) throws JSONException {
        return !json.isNull(key) ? json.get(key) : null;
    }

    @Override
    public final int getVersion() {
        return 42;
    }

    @Override
    public final void upgrade(BaseDao<Object> dao, SQLiteDatabase db, Context context) {
        // The event_extras rows are inserted after onCreate, one per entry of the event info map,
        // keyed by local event id.
        dao.onCreate(db);
        try {
            // A JSONException from any entry leaves the loop, so rows inserted before it stay and
            // later entries get none; it is logged, not rethrown.
            Map<Long, String> infoMap = DaoFactory.getReminderDao(context).loadNameMap(db);
            for (Long localEventId : infoMap.keySet()) {
                ContentValues values = new ContentValues();
                JSONObject json = new JSONObject(infoMap.get(localEventId));

                values.put("event_id", localEventId);

                Object tmpKeyObj = optValue(json, "event_type");
                // toString lets both 3 and "3" become Integer 3; a non-numeric value throws
                // NumberFormatException, which the catch below does not handle.
                if (tmpKeyObj != null)
                    values.put("event_type", Integer.valueOf(tmpKeyObj.toString()));

                tmpKeyObj = optValue(json, "account_name");
                if (tmpKeyObj != null)
                    values.put("account_name", tmpKeyObj.toString());

                tmpKeyObj = optValue(json, "account_type");
                if (tmpKeyObj != null)
                    values.put("account_type", tmpKeyObj.toString());

                // Every row gets this same constant, whatever the JSON holds.
                values.put("calendar_uid", "000000000000000000000000000000c00");

                tmpKeyObj = optValue(json, "start_time");
                if (tmpKeyObj != null)
                    values.put("start_time", Long.parseLong(tmpKeyObj.toString()));

                db.insert("event_extras", null, values);
            }
        } catch (JSONException e) {
            Log.e("zdcalendar", "update_extra_fail");
            e.printStackTrace();
        }
    }
}
