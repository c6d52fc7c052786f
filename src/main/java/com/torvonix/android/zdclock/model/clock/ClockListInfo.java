/*
 * Content subtype that reads a list of clock entries from JSON into three parallel string lists
 * and an index. The getters hand those lists out directly, and cloning copies the lists so a clone
 * can change them on its own. fromJson runs the base parser first and then reads "clock_index" and
 * "clocks" from the same text; parseJson delegates to it.
 */
package com.torvonix.android.zdclock.model.clock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClockListInfo extends Content {

    private List<String> datas;
    private List<String> timeDescs;
    private List<String> webTitles;
    private int clockIndex;

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public Content parseJson(String json) throws JSONException {
        return fromJson(json);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Copies the three lists so the clone can change them without touching this object. A list
     * that is still null, for example when "clocks" was absent, stays null in the clone.
     */
    private ClockListInfo copy() throws CloneNotSupportedException {
        ClockListInfo info = (ClockListInfo) super.cloneContent();
        info.datas = datas == null ? null : new ArrayList<String> (datas);
        info.timeDescs = timeDescs == null ? null : new ArrayList<String> (timeDescs);
        info.webTitles = webTitles == null ? null : new ArrayList<String> (webTitles);
        return info;
    }

    /**
     * Reparsing replaces all three lists, setting them to null when "clocks" is absent or null. It
     * leaves clockIndex at its old value when "clock_index" is absent.
     */
    public ClockListInfo fromJson(String json) throws JSONException {
        super.parseJson(json);
        JSONObject jo = new JSONObject(json);
        if (!jo.isNull("clock_index")) {
            clockIndex = jo.getInt("clock_index");
        }
        List<String> webTitles = null;
        List<String> clockData = null;
        List<String> timeDescs = null;
        if (!jo.isNull("clocks")) {
            clockData = new ArrayList<String>();
            webTitles = new ArrayList<String>();
            timeDescs = new ArrayList<String>();
            // Each array element is read as a string and parsed again as its own JSON object, so
            // entries arrive as nested JSON text.
            final JSONArray ja = jo.getJSONArray("clocks");
            for (int i = 0, count = ja.length(); i < count; i++) {
                String clockJson = ja.getString(i);
                JSONObject clockJsonObj = new JSONObject(clockJson);

                // An entry adds only the keys it has, so the lists can end up different lengths.
                // For example, entries {data, time_desc} and {data} give two datas but one
                // timeDesc, and index i then no longer lines up across the lists.
                if (!clockJsonObj.isNull("data")) {
                    clockData.add(clockJsonObj.getString("data"));
                }
                if (!clockJsonObj.isNull("time_desc")) {
                    timeDescs.add(clockJsonObj.getString("time_desc"));
                }
                if (!clockJsonObj.isNull("web_title")) {
                    webTitles.add(clockJsonObj.getString("web_title"));
                }
            }
        }
        this.datas = clockData;
        this.timeDescs = timeDescs;
        this.webTitles = webTitles;
        return this;
    }

    /**
     * The getters return the stored lists themselves, so a caller's changes show up in this
     * object.
     */
    @Override
    public List<String> getTimeDescs() {
        return this.timeDescs;
    }

    @Override
    public List<String> getWebTitles() {
        return this.webTitles;
    }

    @Override
    public List<String> getClockData() {
        return this.datas;
    }

    @Override
    public int getClockIndex() {
        return this.clockIndex;
    }

    @Override
    protected Content cloneContent() throws CloneNotSupportedException {
        return copy();
    }
}
