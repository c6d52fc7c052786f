/*
 * Sends analytics events through EventLogger and writes the simpler ones to logcat under the
 * ReportUtils tag as well. Channel and alarm reports map a numeric action code to a fixed label
 * and join ids into one underscore-separated value. Ad, splash and note reports look labels up in
 * StatsConstants tables by index and send a map of x_ prefixed fields. The ACTION constants match
 * codes 0 to 4 of reportChannelAction; codes 5 and 8 have no constant.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.StatsConstants;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.clock.DetailContent;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.android.zdclock.util.StringUtils;

public final class ReportUtils {

    public static int ACTION_CHANNEL_SHOW = 0;
    public static int ACTION_LIST_ADD = 1;
    public static int ACTION_SUBSCRIBED_CLICK = 2;
    public static int ACTION_SHOW = 3;
    public static int ACTION_DETAIL_ADD = 4;


    public static int MODE_OFF = 0;
    public static int MODE_ON = 1;

    /**
     * An unknown actionId leaves the label empty but still logs. key and value grow in step, in
     * the order node, alarm, card, and empty parts are skipped. Example: channelId 7, node "3",
     * alarmId "a1" and an empty cardId give the value "7_3_a1", and the key carries the node and
     * alarm suffixes in the same order.
     */
    public static void reportChannelAction(int actionId, int channelId, String node, String cardId, String alarmId) {
        String action = "";
        switch (actionId) {
            case 0:
                action = "发现区频道展示";
                break;
            case 1:
                action = "发现区列表添加";
                break;
            case 3:
                action = "发现区展示";
                break;
            case 4:
                action = "发现区详情添加";
                break;
            case 2:
                action = "已订阅列表点击";
                break;
            case 5:
                action = "发现区详情点击";
                break;
            case 8:
                action = "发现区列表点击";
                break;
            default:
                break;
        }

        String value = String.valueOf(channelId);
        String key = "频道id";

        if (!TextUtils.isEmpty(node)) {
            key += "_节点";
            value += "_" + node;
        }

        if (!TextUtils.isEmpty(alarmId)) {
            key += "_闹钟";
            value += "_" + alarmId;
        }

        if (!TextUtils.isEmpty(cardId)) {
            key += "_卡片";
            value += "_" + cardId;
        }

        key = key + ":";

        EventLogger.logKeyValue("发现闹钟添加频道情况", action, key + value);

        Log.i("ReportUtils", "发现闹钟添加频道情况-" + action + "-" + key + value);
    }

    /**
     * Uses the content's parent id as the channel and its content id as the node, with no card. A
     * null content logs nothing.
     */
    public static void reportAlarmAction(int action, DetailContent detailContent, String alarmId) {
        if (detailContent != null) {
            reportChannelAction(action, detailContent.getParentId(), String.valueOf(detailContent.getContentId()), "", alarmId);
        }
    }

    /**
     * Uses its own code set, 4 to 7, separate from the ACTION constants; any other code logs an
     * empty label.
     */
    public static void reportAlarmDetailAction(int action, String alarmId) {
        String actionName = "";
        switch (action) {
            case 4:
                actionName = "发现闹钟详情展示";
                break;
            case 5:
                actionName = "发现闹钟操作详情";
                break;
            case 6:
                actionName = "发现闹钟删除";
                break;
            case 7:
                actionName = "发现闹钟卡片点击";
                break;
            default:
                break;
        }
        EventLogger.logKeyValue("发现闹钟操作详情", actionName, alarmId);
        Log.i("ReportUtils", "发现闹钟操作详情-" + actionName + "-" + alarmId);
    }

    /**
     * Logs only when both indices fall inside their StatsConstants tables; otherwise it returns
     * without logging.
     */
    public static void reportNote(Context context, int pageIndex, int labelIndex) {
        if (labelIndex < StatsConstants.ReminderOptions.expandLabels.length && labelIndex >= 0 && pageIndex < StatsConstants.DetailPageNames.detailPageNames.length && pageIndex >= 0) {
            EventLogger.logKeyValueGuid(StatsConstants.DetailPageNames.detailPageNames[pageIndex], "备注", StatsConstants.ReminderOptions.expandLabels[labelIndex], context);
        }
    }

    /**
     * pageIndex, elementIndex and labelIndex index StatsConstants tables directly, so each must be
     * in range or the array access throws. A position or tabItem of -1, or a null adId, leaves
     * that field out. A clock whose uuid is in the legacy key range is sent by uuid; any other
     * clock is sent by its clock type.
     */
    public static void reportAdClick(Context context, int pageIndex, int elementIndex, int labelIndex, int cardId, int position, Clock clock , int tabItem, String adId) {
        String pageName = StatsConstants.DetailPageNames.detailPageNames[pageIndex];
        HashMap params = new HashMap(7);
        String elementName = StatsConstants.TabOptions.cardElementNames[elementIndex];
        String label = StatsConstants.ReminderOptions.displayLabels[labelIndex];
        params.put(elementName, label);
        params.put("x_cardid", String.valueOf(cardId));
        if (position != -1){
            params.put("x_position", String.valueOf(position));
        }

        if (clock != null) {
            if (IdUtil.isLegacyKeyRange(clock.getUuid())){
                params.put("x_uid", clock.getUuid());
            } else {
                params.put("x_tid", clock.getClockType()+"");
            }

        }

        if (tabItem != -1) {
            params.put("x_item_position",String.valueOf(tabItem));
        }

        if (adId != null) {
            params.put("x_adid", adId);
        }

        EventLogger.logMapWithGuid(pageName, params, context);
    }

    /**
     * Only states 0 to 3 have a label, and any other state sends nothing. The position id is fixed
     * at 2, and adFrom is sent as the ad source.
     */
    public static void reportAdPosition(Context context, int state, String adId, int adFrom) {
        String action = "";
        switch (state) {
            case 0:
                action = "展示";
                break;
            case 1:
                action = "点击";
                break;
            case 2:
                action = "跳过";
                break;
            case 3:
                action = "返回";
                break;
        }
        if (StringUtils.isNotEmpty(action)) {
            HashMap<String, String> property = new HashMap<String, String>();
            property.put("封面", action);
            property.put("x_adid", adId);
            property.put("x_posid", "2");
            property.put("x_ad_src", String.valueOf(adFrom));

            EventLogger.logMapWithGuid("商务运营位置", property, context);
        }
    }

    /**
     * Same as reportAlarmAction, but with action code 5 and the given card id.
     */
    public static void reportAlarmCard(DetailContent detailContent, String cardId, String alarmId) {
        if (detailContent != null) {
            reportChannelAction(5, detailContent.getParentId(), String.valueOf(detailContent.getContentId()), cardId, alarmId);
        }
    }

    /**
     * Always sends all three parts joined by underscores; a null part appears as the text null.
     */
    public static void reportSubscribedAlarm(String uuid, String node, String cardId) {
        String value = uuid + "_" + node + "_" + cardId;
        EventLogger.logKeyValue("已订阅闹钟列表", "已订阅列表点击", "频道id_节点_闹钟:" + value);
        Log.i("ReportUtils", "已订阅闹钟列表-已订阅列表点击-" + "频道id_节点_闹钟:" + value);
    }

    /**
     * labelIndex must be within the display label table. The ad source is fixed at 4.
     */
    public static void reportSplashAd(Context context, int labelIndex, int adId) {
        String label = StatsConstants.ReminderOptions.displayLabels[labelIndex];
        HashMap<String, String> property = new HashMap<String, String>(3);
        property.put("开屏视频广告", label);
        property.put("x_adid", String.valueOf(adId));
        property.put("x_ad_src", "4");
        EventLogger.logMapWithGuid("开屏视频广告", property, context);
    }

    /**
     * Passes the three strings through unchanged and echoes them to logcat.
     */
    public static void reportEvent(String tag, String event, String value) {
        EventLogger.logKeyValue(tag, event, value);
        Log.i("ReportUtils", tag + "-" + event + "-" + value);
    }
}
