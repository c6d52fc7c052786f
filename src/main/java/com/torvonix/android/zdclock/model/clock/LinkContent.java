/*
 * Content of type 1 that adds a nested link object (name, icon, detail image, id, target id), a
 * parent id, a clock index and three lists from the clocks array. parseJson runs the base parser
 * first and then reads these keys; getResolvedId prefers the link's id, and cloning copies the
 * lists through deepCopy.
 */
package com.torvonix.android.zdclock.model.clock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带链接的内容。
 */
public final class LinkContent extends Content {

    /**
     * -1 means no link id was parsed; getResolvedId then falls back to the content id.
     */
    private int linkId = -1;
    private String linkName;
    private String linkIcon;
    private int parentId;
    private int clockIndex;
    private int targetId;
    private List<String> clockData;
    private List<String> timeDescs;
    private List<String> webTitles;
    private String linkDetailImage;

    public final Content parseJson(String data) throws JSONException {
        super.parseJson(data);
        List<String> clockData = null;
        List<String> timeDescs = null;
        List<String> webTitles = null;
        JSONObject jsonAttr = new JSONObject(data);
        if (!jsonAttr.isNull("parent_id")) {
            this.parentId = jsonAttr.getInt("parent_id");
        }
        if (!jsonAttr.isNull("clock_index")) {
            this.clockIndex = jsonAttr.getInt("clock_index");
        }
        //解析链接
        if (!jsonAttr.isNull("link")) {
            // The link value is read as a string and parsed again as its own object; link fields
            // missing from it keep their current values.
            String _linkJson = jsonAttr.getString("link");
            JSONObject _link = new JSONObject(_linkJson);
            if (!_link.isNull("name")) {
                this.linkName = _link.getString("name");
            }
            if (!_link.isNull("detail_img")) {
                this.linkDetailImage = _link.getString("detail_img");
            }
            if (!_link.isNull("icon")) {
                this.linkIcon = _link.getString("icon");
            }
            if (!_link.isNull("id")) {
                this.linkId = _link.getInt("id");
            }
            if (!_link.isNull("target_id")) {
                this.targetId = _link.getInt("target_id");
            }
        }
        //解析闹钟数据
        if (!jsonAttr.isNull("clocks")) {
            // Same rules as in DetailContent: the lists exist only when clocks is present, each
            // list grows only for entries that carry its key, and absence sets all three to null.
            clockData = new ArrayList<String>();
            webTitles = new ArrayList<String>();
            timeDescs = new ArrayList<String>();
            JSONArray _clockArray = jsonAttr.getJSONArray("clocks");
            int _array_count = _clockArray.length();
            for (int _i = 0; _i < _array_count; _i++) {
                String _clockData = _clockArray.getString(_i);
                JSONObject _clockJson = new JSONObject(_clockData);
                if (!_clockJson.isNull("data")) {
                    String _data = _clockJson.getString("data");
                    clockData.add(_data);
                }
                if (!_clockJson.isNull("time_desc")) {
                    String timeDesc = _clockJson.getString("time_desc");
                    timeDescs.add(timeDesc);
                }
                if (!_clockJson.isNull("web_title")) {
                    String _des = _clockJson.getString("web_title");
                    webTitles.add(_des);
                }
            }
        }
        this.clockData = clockData;
        this.timeDescs = timeDescs;
        this.webTitles = webTitles;
        return this;
    }
    
    private LinkContent deepCopy() throws CloneNotSupportedException {
        // Calls Content.cloneContent directly to avoid recursing into this class's override, then
        // gives the clone its own copies of the three lists.
        LinkContent objectClone = (LinkContent)super.cloneContent();
        objectClone.clockData = clockData == null ? null : new ArrayList<String>(clockData);
        objectClone.timeDescs = timeDescs == null ? null : new ArrayList<String>(timeDescs);
        objectClone.webTitles = webTitles == null ? null : new ArrayList<String>(webTitles);
        return objectClone;
    }
    
    protected final Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    public final int getResolvedId() {
        // For example a link with id 7 resolves to 7, while content without a link id resolves to
        // its own id; a link id of exactly -1 in the data also falls back.
        return linkId == -1 ? super.getResolvedId() : linkId;
    }
    
    public final int getType() {
        return 1;
    }

    public final List<String> getClockData() {
        return this.clockData;
    }

    public final List<String> getTimeDescs() {
        return this.timeDescs;
    }

    public final List<String> getWebTitles() {
        return this.webTitles;
    }
    
    /**
     * The base class uses this index to pick the clock, time description and web title; it is not
     * checked against the list sizes when parsed.
     */
    public final int getClockIndex() {
        return clockIndex;
    }
    
    protected final Content cloneContent() throws CloneNotSupportedException {
        return deepCopy();
    }
}
