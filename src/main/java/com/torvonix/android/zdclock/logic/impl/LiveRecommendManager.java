/*
 * Fetches child nodes of content nodes from a remote recommendation service, writes each entry to
 * a history store keyed by node id and language, and returns Content lists built from it.
 * requestNodes builds the query and issues the HTTP request, then hands a successful node array to
 * parseNodes. parseNodes stores every valid node and converts the ones accept allows into Content.
 * loadNodeResult reads stored history, or the in-memory snapshot that parseNodes holds while it
 * runs. pendingIds records nodes fetched in full-refresh mode (order type -1) until clear is
 * called.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torvonix.common.screen.HttpUtils;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.HistoryDao;
import com.torvonix.android.zdclock.logic.LiveRecommendLogic;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.ContentState;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.StringUtils;

public final class LiveRecommendManager implements LiveRecommendLogic {
    private static LiveRecommendLogic instance;
    /**
     * Captured from the display locale in each requestNodes call and used by parseNodes for every
     * store lookup and insert.
     */
    private String language;
    Context context;
    /**
     * Together with cachedItems, a snapshot of a node's history taken before parseNodes rewrites
     * it; it is reset to -1 afterwards. It is 0 before the first parse, so loadNodeResult(0)
     * returns the null cachedItems then.
     */
    private int cachedNodeId;
    private List<Content> cachedItems;
    private HistoryDao store;
    private AppPreferences settings;
    /**
     * Node ids fetched with order type -1; only clear empties it.
     */
    private Set<Integer> pendingIds;
    /**
     * These three static values are refreshed on every getInstance call and shared by all
     * requests.
     */
    private static String channel;
    private static String userId;
    private static String deviceId;

    private static String childrenUrlFormat = "http://live.alarmservice.example/3/node/%d/children";
    private static String nodeInfoUrlFormat = "http://live.alarmservice.example/3/node/%d/info";
    private static String homeUrl = "http://live.alarmservice.example/3/node/home";
    private static String nodesInfoUrl = "http://live.alarmservice.example/3/nodes/info";

    public static int categoryIdFirst = 2702;

    public static int categoryIdSecond = 2825;

    public static int categoryIdThird = 5919;

    private static final int[] defaultIdsA = {

    };
    private static final int[] liveTypeIds = {
            2001,2002, 22
    };
    private static final int[] defaultIdsB = {

    };
    private static final int[] defaultIdsC = {

    };

    private static final int[] orderTypeValues = {1,2};

    private LiveRecommendManager(Context context) {
        this.pendingIds = new HashSet<Integer>();
        this.context = context;
        this.store = DaoFactory.getHistoryDao(context);
        this.settings = AppPreferences.getInstance(context.getApplicationContext());
    }

    private ChooserState parseNodes(int nodeId, boolean deleteOld, String nodes, long lastModified, int has_more) {
        int size;

        // This read and the two below happen before updateHistory, so they all see the entries
        // stored before this refresh.
        List<ContentState> cached = store.findHistory(nodeId, language);

        cachedNodeId = nodeId;
        cachedItems = toItems(cached);

        List<ContentState> uncheckedItems = store.findHistory(nodeId, language);
        List<ContentState> deleteItems = null;
        if (deleteOld) {
            deleteItems = store.findAllHistory(nodeId, language);
            store.updateHistory(nodeId, language);
        }

        List<Content> adds = new ArrayList<Content>();
        try {
            JSONArray array = new JSONArray(nodes);
            size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);

                // Nodes missing any of the three required keys are skipped without being stored.
                if (obj.isNull("order_id") || obj.isNull("") || obj.isNull("type")) continue;

                int order_id = obj.getInt("order_id");
                int level = obj.getInt("");
                int type = obj.getInt("type");
                int mode = -1;
                // -1 marks a value the node's tag did not supply.
                long created_at = -1;
                long modified_at = -1;

                // parse tag
                if (!obj.isNull("tag")) {
                    String tagStr = obj.getString("tag");
                    // The tag is a JSON string nested inside the node and is parsed separately. A
                    // malformed tag throws JSONException, which ends the whole loop, so nodes
                    // after it are neither stored nor returned.
                    JSONObject tag = new JSONObject(tagStr);
                    if (!tag.isNull("expires")) {
                        created_at = tag.getLong("expires");
                    }
                    if (!tag.isNull("type")) {
                        mode = tag.getInt("type");
                    }
                    if (!tag.isNull("added_at")) {
                        modified_at = tag.getLong("added_at");
                    }
                }

                // The whole node JSON is stored as the title and parsed back into Content, both
                // here and in toItems.
                String title = obj.toString();

                int flags = 0;

                // flag entries that were already stored before this refresh
                if (deleteOld && deleteItems != null && !deleteItems.isEmpty()) {
                    for (ContentState item : deleteItems) {
                        if (level == item.getLevel()) {
                            flags = 1;
                            break;
                        }
                    }
                }

                // if entry existed, keep its stored tag type unless the server's copy is newer
                if (uncheckedItems != null && !uncheckedItems.isEmpty()) {
                    for (ContentState item : uncheckedItems) {
                        if (level == item.getLevel()) {
                            if (modified_at <= item.getCreatedAt()) {
                                mode = item.getMode();
                            }
                            break;
                        }
                    }
                }

                // cleared when the server reports a following page
                int pageFlag = 1;
                // has_more 1 and 3 mean a next page exists, so pageFlag is 1 only for has_more 0,
                // 2 or other values.
                if (has_more == 1 || has_more == 3) {
                    pageFlag = 0;
                }

                store.insertHistory(nodeId, level, order_id, type, mode, created_at, title, lastModified, language, flags, pageFlag, modified_at);

                Content ci = Content.parse(title);
                ci.setTagType(mode);
                ci.setAddedAt(modified_at);
                if (accept(ci)) {
                    // Entries that were already stored get position 1 and new ones get 0.
                    ci.setPosition(flags);
                    adds.add(ci);
                }
            }
        } catch (JSONException e) {
        }

        // Clearing the snapshot makes loadNodeResult read the rewritten history again.
        cachedItems = null;
        cachedNodeId = -1;

        // int to boolean field
        boolean hasNextPage = true, hasPreviousPage = true;
        // Example: 0 gives neither page, 1 next only, 2 previous only, 3 both; any other value
        // leaves both true.
        switch (has_more) {
            case 0:
                hasNextPage = false;
                hasPreviousPage = false;
                break;
            case 1:
                hasNextPage = true;
                hasPreviousPage = false;
                break;
            case 2:
                hasNextPage = false;
                hasPreviousPage = true;
                break;
            case 3:
                hasNextPage = true;
                hasPreviousPage = true;
                break;
        }

        return new ChooserState(adds, hasNextPage, hasPreviousPage);
    }

    /**
     * The instance is created once, but channel, device id and user id are re-read on every call.
     */
    public static LiveRecommendLogic getInstance(Context context) {
        if (instance == null) {
            instance = new LiveRecommendManager(context.getApplicationContext());
        }

        channel = ChannelInfo.getChannel(context);
        deviceId = ChannelInfo.getDeviceId(context);
        userId = String.valueOf(LogicFactory.getAccountService(context).next().getUserId());
        return instance;
    }

    /**
     * Returns null, not an empty list, when the history is null or empty, and drops entries accept
     * rejects. The stored created-at value becomes the item's added-at time.
     */
    private List<Content> toItems(List<ContentState> cached) {
        List<Content> cachedItems = null;
        if (cached != null && !cached.isEmpty()) {
            cachedItems = new ArrayList<Content>();
            for (ContentState item : cached) {
                Content ci = Content.parse(item.getTitle());
                ci.setTagType(item.getMode());
                ci.setAddedAt(item.getCreatedAt());
                if (accept(ci)) cachedItems.add(ci);
            }
        }
        return cachedItems;
    }

    /**
     * Synchronized, so requests and the store rewrites in parseNodes run one at a time on this
     * instance. resultId is the node in the URL and the store key, and nodeId is only sent as
     * sub_id.
     */
    private synchronized ChooserState requestNodes(int resultId, int nodeId, int order_type, boolean deleteOld) {
        ChooserState rsl = new ChooserState();
        String url = String.format(childrenUrlFormat, resultId);
        Map<String, String> params = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(deviceId)) params.put("", deviceId);
        params.put("uuid", DeviceIds.getUniqueId(context));
        params.put("", AppInfo.getPackageName());
        params.put("", AppInfo.getVersionName());
        params.put("", String.valueOf(AppInfo.getVersionCode(context)));
        if (StringUtils.isNotEmpty(channel)) params.put("channel", channel);
        DisplayInfo.getInstance();
        language = DisplayInfo.getLocale();
        params.put("language", language);
        params.put("platform", "0");
        if (StringUtils.isNotEmpty(userId)) params.put("user_id", userId);

        // Only node 6 asks the server for a count of 50.
        if (resultId == 6) {
            params.put("count", 50 + "");
        }

        // Order type -1 sends the stored history count as last_modified. Types 1 and 2 send sub_id
        // unless nodeId is -1, and type 3 always sends it. Other values send neither sub_id nor
        // order_type.
        switch (order_type) {
            case -1:
                params.put("last_modified", String.valueOf(store.countHistory(resultId, language)));
                break;
            case 1:
            case 2:
                if (nodeId != -1) {
                    params.put("sub_id", String.valueOf(nodeId));
                }
                params.put("order_type", String.valueOf(order_type));
                break;
            case 3:
                params.put("sub_id", String.valueOf(nodeId));
                params.put("order_type", String.valueOf(order_type));
                break;
        }
        String result = HttpUtils.request(url, params);
        Log.d("live_recommend", "content:" + result);

        Log.i("LiveCollection", "result : " + result);
        // A null or empty response yields a disabled state with no items.
        if (!StringUtils.isNotEmpty(result)) {
            rsl.setEnabled(false);
        } else {
            rsl.setEnabled(true);
            long lastModified = -1;
            // Without has_more in the response it counts as 3, so both paging directions are
            // reported as available.
            int has_more = 3;
            int result_code;
            String nodes = null;
            try {
                JSONObject ret = new JSONObject(result);
                // A missing result_code counts as 0. Any code other than 200, or a JSON error,
                // returns the enabled empty state without touching the store.
                result_code = ret.isNull("result_code") ? 0 : ret.getInt("result_code");
                if (result_code == 200) {
                    if (!ret.isNull("nodes")) {
                        nodes = ret.getString("nodes");
                    }

                    if (!ret.isNull("has_more")) {
                        has_more = ret.getInt("has_more");
                    }

                    if (!ret.isNull("last_modified")) {
                        lastModified = ret.getLong("last_modified");
                    }

                    // parseNodes runs only for a non-empty node string, so an empty reply leaves
                    // stored history unchanged even when deleteOld is true.
                    if (StringUtils.isNotEmpty(nodes)) {
                        rsl = parseNodes(resultId, deleteOld, nodes, lastModified, has_more);
                    }
                }
            } catch (JSONException e) {
            }
        }
        return rsl;
    }

    @Override
    public final ChooserState fetchNodes(int nodeId, int id, int order_type, boolean deleteOld) {
        if (order_type == -1) {
            pendingIds.add(nodeId);
        }
        return requestNodes(nodeId, id, order_type, deleteOld);
    }

    @Override
    public final List<Content> loadLiveItems(boolean autoUpdate) {
        ChooserState liveChooserState = loadNodeResult(5);
        List<Content> liveItems = liveChooserState.getItems();
        if (autoUpdate && NetworkUtils.isNetworkAvailable(context)) {
            new Thread(new LiveRefreshTask(this)).start();
        }
        return liveItems;
    }

    @Override
    public final void clear() {
        pendingIds.clear();
    }

    @Override
    public final boolean isPending(int nodeId) {
        return pendingIds.contains(nodeId);
    }

    @Override
    public final boolean accept(Content content) {
        return (content != null) && !content.isExpired();
    }

    @Override
    public final ChooserState loadNodeResult(int nodeId) {
        // With no stored history the state keeps its default items and visibility.
        ChooserState state = new ChooserState();
        if (cachedNodeId == nodeId) {
            state.setItems(cachedItems);
        } else {
            DisplayInfo.getInstance();
            String lang = DisplayInfo.getLocale();
            List<ContentState> list = new ArrayList<ContentState>();
            list = store.findHistory(nodeId, lang);
            if (list != null && list.size() != 0) {
                ContentState cs = list.get(list.size() - 1);
                // Visibility comes from the flags of the last stored entry: 0 means visible.
                state.setVisible(cs.getFlags() == 0);
                state.setItems(toItems(list));
            }
        }

        return state;
    }

    @Override
    public final boolean hasStoredNode(int nodeId) {
        // Calls deleteHistory for the node on every call and returns its result.
        return store.deleteHistory(nodeId);
    }
}
