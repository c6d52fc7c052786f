/*
 * Builds the query parameters shared by the app's HTTP requests, and reads values from clock
 * attachments and JSON replies. buildCommonParams gathers device, app, channel, locale and account
 * values into a new map, which each fetcher then extends with its own keys. getParentId and
 * getParentType scan a clock's attachments the same way and differ only in which colon-separated
 * part they return. isSuccess checks the result_code of a JSON reply.
 */
package com.torvonix.android.zdclock.request;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestUtils {

    /**
     * Returns the fourth colon-separated part of the first attachment text that contains
     * "parent_id". It returns "0" when the clock is null, no attachment matches, or the text does
     * not split into exactly four parts. For example, "a:T:parent_id:N" gives "N"; with no match,
     * the empty string splits into one part and gives "0".
     */
    public static String getParentId(Clock clock){
        String entry = "";
        if(clock != null) {
            List<TextEntry> attachments = clock.getAttachments();
            if(attachments != null) {
                for(int i=0; i<attachments.size(); i++ ) {
                    TextEntry textEntry = attachments.get(i);
                    if(textEntry != null
                            && !TextUtils.isEmpty(textEntry.getText())
                            && textEntry.getText().contains("parent_id")) {
                        entry = textEntry.getText();
                        break;
                    }
                }
            }
            String[] entrys = entry.split(":");
            if (entrys != null && entrys.length == 4) {
                return entrys[3];
            } else {
                return "0";
            }
        }
        return "0";
    }

    /**
     * Runs the same scan as getParentId but returns the second part, so "a:T:parent_id:N" gives
     * "T"; any change to the matching or splitting has to be made in both methods.
     */
    public static String getParentType(Clock clock){
        String entry = "";
        if(clock != null) {
            List<TextEntry> attachments = clock.getAttachments();
            if(attachments != null) {
                for(int i=0; i<attachments.size(); i++ ) {
                    TextEntry textEntry = attachments.get(i);
                    if(textEntry != null
                            && !TextUtils.isEmpty(textEntry.getText())
                            && textEntry.getText().contains("parent_id")) {
                        entry = textEntry.getText();
                        break;
                    }
                }
            }
            String[] entrys = entry.split(":");
            if (entrys != null && entrys.length == 4) {
                return entrys[1];
            } else {
                return "0";
            }
        }
        return "0";
    }

    /**
     * Returns a new map on each call, so callers can add keys freely. sid and channel are added
     * only when non-empty; uuid, pm, sys, app_ver, language and platform are always added.
     */
    public static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();

        String sid = ChannelInfo.getSid(context);
        if (StringUtils.isNotEmpty(sid)) {
            params.put("sid", sid);
        }

        params.put("uuid", DeviceIds.getUniqueId(context));

        params.put("pm", AppInfo.getPhoneModel());
        params.put("sys", AppInfo.getSystemVersion());
        params.put("app_ver", AppInfo.getAppVersion(context));

        String channel = ChannelInfo.getChannel(context);
        if(StringUtils.isNotEmpty(channel)) {
            params.put("channel", channel);
        }

        DisplayInfo.getInstance();
        params.put("language", DisplayInfo.getLocale());
        params.put("platform", "0");
        
        String userId = String.valueOf(LogicFactory.getAccountService(context).next().getUserId());
        if(StringUtils.isNotEmpty(userId)){
        	params.put("user_id", userId);
        }
        return params;
    }

    /**
     * True only when result_code is present and getString returns "200"; a null object, a missing
     * key or a JSONException gives false.
     */
    public static boolean isSuccess(JSONObject object){
        if(object != null){
            try {
                if(object.has("result_code") && "200".equals(object.getString("result_code"))){
                    return true;
                }
            }catch (JSONException e){
                return false;
            }
        }
        return false;
    }
}
