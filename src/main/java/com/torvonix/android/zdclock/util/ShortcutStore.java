/*
 * Keeps a list of ShortcutItem entries as a JSON array string in AppPreferences. mergeItems reads
 * the stored string, parses it, merges the new items into it by uuid, and writes the serialised
 * list back.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;

import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 以 JSON 形式保存在偏好设置中的条目列表
 */
public final class ShortcutStore {

    public static final class ShortcutItem {
        /**
         * The state is stored by its enum name and read back with valueOf, so renaming a constant
         * drops stored items that use the old name.
         */
        public enum ShortcutState { UPDATE, EXPIRED, CLOSE, OPEN, DELETE }
        public String uuid = "";
        public String title = "";
        public String iconUrl = "";
        public ShortcutState state = ShortcutState.UPDATE;
    }

    /**
     * Any failure gives an empty string, which parseItems turns into an empty list.
     */
    private static String serializeItems(final List<ShortcutItem> items) {
        String jsonString = "";

        try {
            final JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.array();
            for (final ShortcutItem shortcutItem : items) {
                jsonStringer.object();
                jsonStringer.key("uuid").value(shortcutItem.uuid);
                jsonStringer.key("title").value(shortcutItem.title);
                // JSONStringer writes the enum through its toString, which is its name, the form
                // that valueOf in parseItems expects.
                jsonStringer.key("state").value(shortcutItem.state);
                jsonStringer.key("iconUrl").value(shortcutItem.iconUrl);
                jsonStringer.endObject();
            }
            jsonStringer.endArray();
            jsonString = jsonStringer.toString();
        } catch (final Exception ignored) {}

        return jsonString;
    }

    /**
     * An item with a missing key or unknown state is skipped; the others are kept. Unparsable
     * input gives an empty list.
     */
    private static List<ShortcutItem> parseItems(final String jsonString) {
        final List<ShortcutItem> result = new ArrayList<ShortcutItem>();

        try {
            final JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    final ShortcutItem item = new ShortcutItem();
                    item.uuid = jsonObject.getString("uuid");
                    item.title = jsonObject.getString("title");
                    item.iconUrl = jsonObject.getString("iconUrl");
                    item.state = ShortcutItem.ShortcutState.valueOf(jsonObject.getString("state"));
                    result.add(item);
                } catch (final Exception skipped) {}
            }
        } catch (final Exception ignored) {}

        return result;
    }

    /**
     * 将新的条目合并到已保存的列表：uuid 相同则更新标题和状态，否则追加
     */
    public static void mergeItems(final Context context, final List<ShortcutItem> newUpdatedClockInfos) {
        final AppPreferences appPreferences = AppPreferences.getInstance(context);
        // Stored data that is missing or cannot be parsed gives an empty list, so every new item
        // is then appended.
        final List<ShortcutItem> oldShortcutList = parseItems(appPreferences.getClockUpdateInfoJson());

        for (int i = 0; i < newUpdatedClockInfos.size(); i++) {
            final ShortcutItem newItem = newUpdatedClockInfos.get(i);
            boolean found = false;
            for (int j = 0; j < oldShortcutList.size(); j++) {
                final ShortcutItem itemOld = oldShortcutList.get(j);
                // A match updates only title and state; the stored iconUrl is kept.
                if (newItem.uuid.equals(itemOld.uuid)) {
                    itemOld.title = newItem.title;
                    itemOld.state = newItem.state;
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Appended items join the list searched by later new items, so if two new items
                // share uuid "x", the first is appended and the second updates it.
                oldShortcutList.add(newItem);
            }
        }

        appPreferences.setClockUpdateInfoJson(serializeItems(oldShortcutList));
    }

}
