/*
 * Requests the stars for a given birthday and maps the JSON reply into a MenuGroup of MenuItem2
 * entries. fetchBirthdayStar adds the birthday to the common parameters and sends the request, and
 * parseBirthdayStar builds the model. The result is null for an empty reply, a code other than
 * 200, a missing desc, share_url or stars key, or malformed JSON.
 */
package com.torvonix.android.zdclock.request;

import android.content.Context;

import com.torvonix.android.zdclock.model.MenuGroup;
import com.torvonix.android.zdclock.model.MenuItem2;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 明星
 *
 */
public final class StarFetcher {

    public static MenuGroup fetchBirthdayStar(Context context, String birthday) {
        Map<String, String> params = RequestUtils.buildCommonParams(context);
        params.put("birthday", birthday);

        String url = "http://share.appvendor.example/birthday/star";
        String response = HttpUtils.requestString(url, params);
        return parseBirthdayStar(response);
    }

    private static MenuGroup parseBirthdayStar(String response) {
        MenuGroup menuGroup = null;
        if (StringUtils.isNotEmpty(response)) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                // result_code is read as an int here, whereas RequestUtils.isSuccess compares it
                // as a string.
                if (jsonObj.has("result_code") && jsonObj.getInt("result_code") == 200) {
                    if (jsonObj.has("desc")) {
                        menuGroup = new MenuGroup();
                        // The top-level desc becomes the group id, and share_url becomes the group
                        // icon.
                        menuGroup.setGroupId(jsonObj.getString("desc"));

                        if (jsonObj.has("share_url")) {
                            menuGroup.setGroupIcon(jsonObj.getString("share_url"));
                        } else {
                            // A missing share_url drops the whole group, even though desc was
                            // present.
                            return null;
                        }

                        if (jsonObj.has("stars")) {
                            JSONArray starsJson = jsonObj.getJSONArray("stars");
                            // Sized to the full array, but stars missing a required key are
                            // skipped, so the list can end up shorter or empty.
                            List<MenuItem2> menuItems = new ArrayList<MenuItem2>(starsJson.length());
                            for (int i = 0; i < starsJson.length(); i++) {
                                JSONObject starJson = starsJson.getJSONObject(i);
                                MenuItem2 menuItem2 = new MenuItem2();
                                // Each star needs name, desc, pic and id; the first missing key
                                // skips that star, and it is added only after all four are set.
                                if (starJson.has("name")) {
                                    menuItem2.setTitle(starJson.getString("name"));
                                } else {
                                    continue;
                                }
                                if (starJson.has("desc")) {
                                    menuItem2.setDescription(starJson.getString("desc"));
                                } else {
                                    continue;
                                }
                                if (starJson.has("pic")) {
                                    menuItem2.setIconUrl(starJson.getString("pic"));
                                } else {
                                    continue;
                                }

                                if (starJson.has("id")) {
                                    menuItem2.setItemId(starJson.getInt("id"));
                                    menuItems.add(menuItem2);
                                } else {
                                    continue;
                                }
                            }
                            menuGroup.setItems(menuItems);
                        } else {
                            // Without a stars key the group is dropped instead of being returned
                            // with no items.
                            menuGroup = null;
                        }
                    }
                }
            } catch (JSONException e) {
                // Any JSON error, including a present key with the wrong type, discards the partly
                // built group.
                menuGroup = null;
            }
        }

        return menuGroup;
    }
}
