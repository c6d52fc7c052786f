/*
 * Base model for a content entry parsed from JSON, whose subclass is chosen by the entry's numeric
 * type. The static parse and parseAt read the type, create the matching subclass and call its
 * parser, whose override first runs the base parseJson for the shared fields and then reads its
 * own keys. Clock behaviour goes through overridable hooks (getClockData, getClockIndex,
 * getTimeDescs, getWebTitles), on which getFirstClock, getState and the current-title methods
 * build. Cloning passes through cloneContent so that subclasses can copy their own lists.
 */
package com.torvonix.android.zdclock.model.clock;

import android.content.Context;
import android.util.Log;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.validate.ClockJsonCodec;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base type for parsed content. Here getType returns 0, getClockIndex returns 0 and the list
 * getters return null. LinkContent (type 1) and DetailContent (type 2) override them.
 */
public class Content implements Serializable, Cloneable {
    private int contentId;
    private String added;
    private String icon;
    private String name;
    private String shortName;
    private String description;
    private String group;
    private long expiresAt;
    private long tagExpiresAt;
    private long addedAt;
    private String timeDesc;
    private String tag;
    private int orderId;
    private int index;
    private int position;
    private int tagType;
    private String bannerImg;
    private int active;
    
    /**
     * Both static parsers are synchronized on the class, so only one runs at a time. A missing or
     * null type counts as 0 and, like any value outside 1 to 6, leaves the result null; any
     * JSONException, including one from the chosen subclass parser, is swallowed and also yields
     * null.
     */
    public static synchronized Content parse(String data) {
        Content content = null;
        try {
            JSONObject clockObject = new JSONObject(data);

            int type = 0;
            if (!clockObject.isNull("type")) {
                type = clockObject.getInt("type");
            }
            switch (type) {
                case 1:
                    content = new LinkContent().parseJson(data);
                    break;
                case 2:
                    content = new DetailContent().parseJson(data);
                    break;
                case 3:
                    content = new UrlInfo().parseJson(data);
                    break;
                case 4:
                    content = new ClockListInfo().fromJson(data);
                    break;
                case 5:
                    content = new TidInfo().fromJson(data);
                    break;
                case 6:
                    content = new WebClockInfo().parseJson(data);
                    break;
            }
        } catch (JSONException e) {}
        return content;
    }
    
    public static synchronized Content parseAt(String data, int position) {
        Content content = null;
        try {
            JSONObject clockObject = new JSONObject(data);

            int type = 0;
            if (!clockObject.isNull("type")) {
                type = clockObject.getInt("type");
            }
            switch (type) {
                case 1:
                    content = new LinkContent().parseJson(data);
                    break;
                case 2:
                    Content detailContent = new DetailContent();
                    // Setting index is the only difference from parse: for types 2 and 6 the
                    // position is stored before parsing, and parseJson does not touch index, so it
                    // survives; other types ignore the position.
                    detailContent.index = position;
                    content = detailContent.parseJson(data);
                    break;
                case 3:
                    content = new UrlInfo().parseJson(data);
                    break;
                case 4:
                    content = new ClockListInfo().fromJson(data);
                    break;
                case 5:
                    content = new TidInfo().fromJson(data);
                    break;
                case 6:
                    Content info = new WebClockInfo();
                    info.index = position;
                    content = info.parseJson(data);
                    break;
            }
        } catch (JSONException e) {}
        return content;
    }
    
    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setAddedAt(long addedAt) {
        this.addedAt = addedAt;
    }

    public final String getAdded() {
        return added;
    }

    /**
     * Decodes the clock at getClockIndex (0 in this class), which is not necessarily the first
     * entry. Returns null when there is no clock data, the entry is bad JSON, the index is out of
     * range, decoding yields null, or the clock's repeat count is not 0.
     */
    public Clock getFirstClock(Context context) {
        List<String> clocks = getClockData();
        if(clocks != null && !clocks.isEmpty()) {
            try {
                // The subclasses override getClockIndex to return the parsed clock_index, so with
                // three clock entries and clock_index 5 this get throws IndexOutOfBoundsException,
                // which the second catch turns into a null result.
                JSONObject jsClock = new JSONObject(clocks.get(getClockIndex()));
                Clock clock = ClockJsonCodec.fromJson(context, jsClock);
                
                boolean invalid = clock == null
                        || clock.getRepeatCount() != 0;
                if (invalid) {
                     return null;
                }
                return clock;
            } catch (JSONException e) {
                Log.e("LiveContent", "getFirstClock e = " + e.toString());
            } catch (IndexOutOfBoundsException e) {
                Log.e("LiveContent" , "getClockIndex() IndexOutOfBoundsException = " +  e.toString());
            }
        } 
        
        return null;
    }

    public final String getShortName() {
        return shortName;
    }

    public final void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public final void setContentId(int contentId) {
        this.contentId = contentId;
    }

    // 0: 没有有效闹钟；3: 闹钟时间已过；否则根据检查结果返回2或1
    public final int getState(Context context) {
        // The past-time check wins over the existence check: a clock whose alarm time is before
        // now is state 3 even if the alarm logic knows its uuid; otherwise state 2 means the uuid
        // exists and 1 means it does not.
        int state = 1;
        
        Clock clock = getFirstClock(context);
        if (clock == null) {
            state = 0;
        } else {
            // The lookup runs before the time check, so it happens even when the result turns out
            // to be 3.
            boolean enabled = LogicFactory.getAlarmLogic(context).exists(clock.getUuid());
            
            long clockTime = clock.getAlarmTime();
            boolean invalid = clockTime < System.currentTimeMillis();
            if (invalid) {
                state = 3;
            } else {
                if (enabled) {
                    state = 2;
                } else {
                    state = 1;
                }
            }
        }
        return state;
    }
    
    public final int getStateChecked(Context context) {
        int state = 1;
        
        Clock clock = getFirstClock(context);
        if (clock == null) {
            state = 0;
        } else {
            // Same states and precedence as getState, but existence is decided by existsInDb with
            // the whole clock instead of by its uuid alone.
            boolean enabled = LogicFactory.getAlarmLogic(context).existsInDb(context, clock);
            
            long clockTime = clock.getAlarmTime();
            boolean invalid = clockTime < System.currentTimeMillis();
            if (invalid) {
                state = 3;
            } else {
                if (enabled) {
                    state = 2;
                } else {
                    state = 1;
                }
            }
        }
        return state;
    }
    
    public Content parseJson(String data) throws JSONException {
        JSONObject jsonAttr = new JSONObject(data);
        // Each key overwrites its field only when it is present and not JSON null, so on a reused
        // object absent keys keep earlier values.
        if(!jsonAttr.isNull("group")) {
            this.group = jsonAttr.getString("group");
        }
        if(!jsonAttr.isNull("name")) {
            this.name = jsonAttr.getString("name");
        }
        if(!jsonAttr.isNull("short_name")) {
            this.shortName = jsonAttr.getString("short_name");
        }
        if(!jsonAttr.isNull("desc")) {
            this.description = jsonAttr.getString("desc");
        }
        if(!jsonAttr.isNull("icon")) {
            this.icon = jsonAttr.getString("icon");
        }
        if(!jsonAttr.isNull("id")) {
            this.contentId = jsonAttr.getInt("id");
        }
        if(!jsonAttr.isNull("order_id")) {
            this.orderId = jsonAttr.getInt("order_id");
        }
        if(!jsonAttr.isNull("time_desc")) {
            this.timeDesc = jsonAttr.getString("time_desc");
        }
        // Reset on every parse, so a reply without expires clears an earlier value; -1 means the
        // content never expires in isExpired.
        this.expiresAt = -1;
        if(!jsonAttr.isNull("expires")) {
            this.expiresAt = jsonAttr.getLong("expires");
        }
        if(!jsonAttr.isNull("addeds")) {
            this.added = jsonAttr.getString("addeds");
        }
        // The tag value is a string holding its own JSON object and is parsed a second time.
        // tagExpiresAt, tagType and addedAt are touched only when a tag is present; addedAt then
        // resets to -1, and a tag expires of -1 is stored as Long.MAX_VALUE so that it lies beyond
        // any real time.
        if(!jsonAttr.isNull("tag")) {
            String strTag = jsonAttr.getString("tag");
            JSONObject tagAttr = new JSONObject(strTag);
            if(!tagAttr.isNull("expires")) {
                this.tagExpiresAt = tagAttr.getLong("expires");
                if(this.tagExpiresAt == -1) {
                    this.tagExpiresAt = Long.MAX_VALUE;
                }
            }
            if(!tagAttr.isNull("type")) {
                this.tagType = tagAttr.getInt("type");
            }
            this.addedAt = -1;
            if(!tagAttr.isNull("added_at")) {
                this.addedAt = tagAttr.getLong("added_at");
            }
        }
        if (!jsonAttr.isNull("banner_img")) {
            this.bannerImg = jsonAttr.getString("banner_img");
        }
        return this;
    }

    public final void setTagType(int tagType) {
        this.tagType = tagType;
    }
    
    /**
     * Routes through cloneContent, which subclasses override, so clone on any content yields the
     * subclass's copy; the base version is Object.clone, a shallow copy.
     */
    protected Object clone() throws CloneNotSupportedException {
        return cloneContent();
    }
    
    protected Content cloneContent() throws CloneNotSupportedException {
        return (Content)super.clone();
    }

    public int getType() {
        return 0;
    }
    
    public String getDetailImage() {
        return null;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public final int getPosition() {
        return position;
    }
    
    public final int getContentId() {
        return contentId;
    }

    public final String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
    
    public String getTag() {
        return tag;
    }
    
    public final boolean isExpired() {
        // -1 never expires; any other value, including 0, is compared with the current time in
        // milliseconds, so an expires of 1000 counts as expired once the clock passes 1000 ms.
        if(this.expiresAt != -1 && this.expiresAt < System.currentTimeMillis()) {
            return true;
        }
        return false;
    }
    
    public final void markActive() {
        // Nothing here clears the flag, so once marked the content stays active.
        active = 1;
    }
    
    public final boolean isActive() {
        if(active == 1) {
            return true;
        }
        return false;
    }

    /**
     * Base content has no clock list, so index 0 is never used to read one here; subclasses return
     * the parsed clock_index.
     */
    public int getClockIndex() { 
        return 0;
    } 

    /**
     * 默认返回contentId；{@link LinkContent}在有链接id时返回链接id。
     */
    public int getResolvedId() {
        return contentId;
    }
    
    public List<String> getTimeDescs() {
        return null;
    }
    
    public List<String> getWebTitles() {
        return null;
    }
    
    public List<String> getClockData() {
        return null;
    }
    
    public final String getCurrentWebTitle() {
        String webTitle = null;
        List<String> webTitles = getWebTitles();
        if(webTitles != null && !webTitles.isEmpty()) {
            // The title and time lists get an element only for entries that carry the key, so they
            // can be shorter than the clock list; an index at or past their end throws
            // IndexOutOfBoundsException, which is not caught here. getCurrentTimeDesc behaves the
            // same way.
            webTitle = webTitles.get(getClockIndex());
        }
        return webTitle;
    }
    
    public final String getCurrentTimeDesc() {
        String timeDesc = null;
        List<String> timeDescs = getTimeDescs();
        if(timeDescs != null && !timeDescs.isEmpty()) {
            timeDesc = timeDescs.get(getClockIndex());
        }
        return timeDesc;
    }
}
