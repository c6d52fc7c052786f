/*
 * Keeps the list of pushed live pages in private preferences. fetchPushLives requests the list for
 * a page id and stores the raw JSON reply, or clears it when the request returns nothing.
 * getCachedLives parses the stored reply into PageState objects, so it returns an empty list until
 * a fetch has stored a reply. createLaunchIntent turns one of those entries into an Intent for the
 * web, live or default activity, based on the page type and content type. The class is a
 * process-wide singleton that holds the application context.
 */
package com.torvonix.android.zdcalendar.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.push.PushStore;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.live.LiveActivity;
import com.torvonix.android.zdcalendar.live.VideoUrlActivity;
import com.torvonix.android.zdclock.model.PageState;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.UrlInfo;
import com.torvonix.common.screen.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushLiveManager implements PushLiveRepository {

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built instance.
     */
    private static volatile PushLiveManager instance;

    private Context context;

    private PushLiveManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used, converted to the application context; later calls
     * return the same instance whatever they pass.
     */
    public static PushLiveManager getInstance(Context context) {
        if (null == instance) {
            synchronized (PushLiveManager.class) {
                if (null == instance) {
                    instance = new PushLiveManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Any parse failure ends reading silently and keeps the entries parsed before it. For example,
     * if the third element fails, the first two are returned.
     */
    private List<PageState> loadCachedLives() {
        List<PageState> list = new ArrayList<PageState>();
        // 从本地缓存读取
        String newsStr = context.getSharedPreferences(
                "push_live_pref",
                Context.MODE_PRIVATE
        ).getString("push_live_info_json_str", "");
        try {
            JSONObject jsonObject = new JSONObject(newsStr);
            // A missing or null data key gives an empty list.
            if (!jsonObject.isNull("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    PageState pageState = new PageState(jsonObject);
                    list.add(pageState);
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * With an index outside the list, a bare Intent with no component and no extras is returned.
     */
    public final Intent createLaunchIntent(List<PageState> list, int index) {
        Intent intent = new Intent();
        // This is the target name for page types not matched below. In that case the Intent has no
        // component, and only the class_name extra names the calendar activity.
        String name = ZDCalendarActivity.class.getName();
        if (index >= 0 && index < list.size()) {
            PageState pageState = list.get(index);
            switch (pageState.getPageType()) {
                // For type 3, content of type 3 is a UrlInfo whose url goes to the web activity,
                // and type 2 opens the live activity with no id. Any other content type, or null
                // content, keeps the default.
                case 3:
                    Content content = Content.parse(pageState.getCurrentNode());
                    if (content != null) {
                        if (content.getType() == 3) {
                            intent = new Intent(context, VideoUrlActivity.class);
                            name = VideoUrlActivity.class.getName();
                            intent.putExtra("webview_url",
                                    ((UrlInfo) content).getUrl());
                        } else if (content.getType() == 2) {
                            intent = new Intent(context, LiveActivity.class);
                            name = LiveActivity.class.getName();
                        }
                    }
                    break;
                case 1:
                    // The current id is narrowed to int and matched against the id of each object
                    // in the folders JSON array to find its name; with no match the name stays
                    // empty. Every call that can throw comes before the Intent is built, so a bad
                    // folders string leaves the default Intent.
                    try {
                        int live_id = (int) pageState.getCurrentId();
                        String liveName = "";
                        JSONArray jsonArray = new JSONArray(pageState.getFolders());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null && jsonObject.getInt(
                                    "id") == live_id) {
                                liveName = jsonObject.getString("name");
                                break;
                            }
                        }
                        intent = new Intent(context, LiveActivity.class);
                        name = LiveActivity.class.getName();
                        intent.putExtra("id", live_id);
                        intent.putExtra("name", liveName);
                        intent.putExtra("from", true);
                    } catch (JSONException ignored) {
                    }
                    break;
                case 2:
                    String str = pageState.getCurrentNode();
                    // Unlike case 1, a parse failure here still opens the live activity, with
                    // whatever was read before the failure. For example, an id of 7 with no name
                    // gives id 7 and an empty name.
                    int live_id2 = 0;
                    String liveName2 = "";
                    try {
                        JSONObject jsonObject2 = new JSONObject(str);
                        live_id2 = jsonObject2.getInt("id");
                        liveName2 = jsonObject2.getString("name");
                    } catch (JSONException ignored) {
                    }
                    intent = new Intent(context, LiveActivity.class);
                    name = LiveActivity.class.getName();
                    intent.putExtra("id", live_id2);
                    intent.putExtra("name", liveName2);
                    intent.putExtra("from", true);
                    break;
            }

            // Both extras are added to whichever Intent was chosen, including the default one.
            intent.putExtra("class_name", name);
            intent.putExtra("com.torvonix.android.zdclock.PUSH_LIVE_INDEX", index);
        }
        return intent;
    }

    /**
     * 获取缓存中的Live
     */
    @Override
    public final List<PageState> getCachedLives() {
        return loadCachedLives();
    }

    /**
     * 请求推送的Live并写入缓存，请求失败时清除缓存
     *
     * @param pageId
     */
    @Override
    public final void fetchPushLives(long pageId) {
        // The page id is appended to the path, so a pageId of 12 makes the URL end in zpns/12.
        String url = HOST_API_LIVE + PUSH_LIVE_PATH + pageId;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", ChannelInfo.getSid(context));
        int userId = PushStore.getInstance(context).getUserId();
        params.put("uuid", DeviceIds.getUniqueId(context));
        params.put("pm", AppInfo.getPhoneModel());
        params.put("ver", AppInfo.getVersionName(context));
        params.put("channel", ChannelInfo.getChannel(context));
        params.put("language", Locale.getDefault().toString());
        // A user id of 0 is sent as -1.
        params.put("user_id", userId == 0 ? "-1" : String.valueOf(userId));

        // The reply is returned synchronously, so the caller waits for the whole request.
        String jsonStr = HttpUtils.request(url, params);
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "push_live_pref",
                Context.MODE_PRIVATE
        ).edit();
        // A null reply clears the cache, and getCachedLives then returns an empty list. Any
        // non-null reply is stored as is and is only parsed when it is read.
        if (null == jsonStr) {
            editor.remove("push_live_info_json_str");
        } else {
            editor.putString("push_live_info_json_str", jsonStr);
        }
        // commit writes synchronously, so a getCachedLives call that follows sees the new value.
        editor.commit();
    }

    private static final String HOST_API_LIVE = "https://live.calendar.example/3/";
    private static final String PUSH_LIVE_PATH = "zpns/";

}
