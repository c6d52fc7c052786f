/*
 * Content of type 2 that adds images, a detail text, a parent id, a clock index and three lists
 * taken from the clocks array. parseJson runs the base parser first and then reads these keys from
 * the same text, and cloning goes through deepCopy so that copies get their own lists.
 */
package com.torvonix.android.zdclock.model.clock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带详情图片和说明的内容。
 */
public final class DetailContent extends Content {

    private String rectangularImage; 
    private String detail;
    private String detailImage;
    private int parentId;
    private int clockIndex;
    private List<String> clockData;
    private List<String> timeDescs;
    private List<String> webTitles;
    private String squareImage;

    public final int getParentId() {
        return parentId;
    }

    public final String getDetailImg() {
        return detailImage;
    }

    public final String getDetail() {
        return detail;
    }

    public final String getSquareImage() {
        return squareImage;
    }

    public final String getRectangularImage() {
        return rectangularImage;
    }

    public final Content parseJson(String data) throws JSONException {
        // The base parser runs first; it fills the shared fields and, for malformed input, throws
        // before anything in this class changes.
        super.parseJson(data);
        List<String> clockData = null;
        List<String> timeDescs = null;
        List<String> webTitles = null;
        JSONObject jsonAttr = new JSONObject(data);
        if (!jsonAttr.isNull("parent_id")) {
            this.parentId = jsonAttr.getInt("parent_id");
        }
        if (!jsonAttr.isNull("detail_img")) {
            this.detailImage = jsonAttr.getString("detail_img");
        }
        if (!jsonAttr.isNull("detail")) {
            this.detail = jsonAttr.getString("detail");
        }
        if (!jsonAttr.isNull("clock_index")) {
            this.clockIndex = jsonAttr.getInt("clock_index");
        }
        if (!jsonAttr.isNull("square_img")) {
            this.squareImage = jsonAttr.getString("square_img");
        }
        
        if (!jsonAttr.isNull("rectangular_img")) {
            this.rectangularImage = jsonAttr.getString("rectangular_img");
        }
        
        //解析闹钟数据
        if (!jsonAttr.isNull("clocks")) {
            // All three lists are created only when clocks is present; otherwise the fields are
            // set to null below, replacing any lists from an earlier parse.
            clockData = new ArrayList<String>();
            webTitles = new ArrayList<String>();
            timeDescs = new ArrayList<String>();
            JSONArray _clockArray = jsonAttr.getJSONArray("clocks");
            int _array_count = _clockArray.length();
            for (int _i = 0; _i < _array_count; _i++) {
                // Each array element is read as a string and parsed again, so it may be a nested
                // object or a string holding JSON. The lists grow independently: an entry without
                // data adds nothing to clockData, so with entries {data, web_title} and
                // {web_title} the web title at index 1 belongs to a clock that has no data entry.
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
    
    private DetailContent deepCopy() throws CloneNotSupportedException {
        // Calls Content.cloneContent explicitly, because calling the overridden one here would
        // recurse back into deepCopy. The lists are copied into new ArrayLists, while the strings
        // inside are shared, which is harmless since strings are immutable.
        DetailContent objectClone = (DetailContent)super.cloneContent();
        objectClone.clockData = clockData == null ? null : new ArrayList<String>(clockData);
        objectClone.timeDescs = timeDescs == null ? null : new ArrayList<String>(timeDescs);
        objectClone.webTitles = webTitles == null ? null : new ArrayList<String>(webTitles);
        return objectClone;
    }
    
    protected final Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }
    
    public final int getClockIndex() {
        return clockIndex;
    }

    /**
     * Returns the same field as getDetailImg.
     */
    public final String getDetailImage() {
        return detailImage;
    }

    public final int getType() {
        return 2;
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
    
    protected final Content cloneContent() throws CloneNotSupportedException {
        return deepCopy();
    }
}
