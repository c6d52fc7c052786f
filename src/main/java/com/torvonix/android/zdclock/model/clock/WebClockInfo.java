/*
 * Content subtype for a web-sourced clock list. parseJson stores each "clocks" object as JSON text
 * along with a selected index, and getFirstClock turns the selected entry into a Clock through the
 * alarm logic. A Clock given through setClock takes precedence over building one, and when the
 * selected entry can't be read, the base class's getFirstClock supplies the result.
 */
package com.torvonix.android.zdclock.model.clock;

import android.content.Context;

import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.TextEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebClockInfo extends Content {

    private String name;
    private String url;
    private String keywords;
    private String detailImg;
    private String imgExtra;
    private int parentId;
    private List<String> clocks;
    private int clockIndex;

    private Clock clock;

    /**
     * Returns null without calling the base class when no clock was set and the list is null or
     * empty. The built Clock is not cached, so each call creates a new one through the logic
     * object.
     */
    @Override
    public Clock getFirstClock(Context context) {
        Clock clock = null;
        if (this.clock != null) {
            clock = this.clock;
        } else {
            List<String> xmlDatas = getClockData();
            if (xmlDatas != null && !xmlDatas.isEmpty()) {
                try {
                    // A clock_index outside the list, for example 3 with two entries or any
                    // negative value, throws IndexOutOfBoundsException and falls back to the base
                    // result.
                    int index = getClockIndex();
                    final String xmlData = xmlDatas.get(index);

                    JSONObject jsonObj = new JSONObject(xmlData);
                    String uid = jsonObj.optString("uid");
                    String bookName = jsonObj.optString("title");
                    String picture = jsonObj.optString("bg_url");
                    String extra = jsonObj.optString("extra");

                    // "extra" must itself be JSON object text holding a "src" array. If extra is
                    // missing, is not an object, or lacks "src", a JSONException sends control to
                    // the base fallback. "subs" is optional.
                    JSONObject jso = new JSONObject(extra);
                    JSONArray srcArray = jso.getJSONArray("src");
                    JSONObject subs = jso.optJSONObject("subs");

                    ClockLogic logic = LogicFactory.getAlarmLogic(context);
                    clock = logic.createClock(bookName, "");
                    clock.setUuid(uid);
                    clock.setExpireTime(Long.MAX_VALUE);

                    // Attachments go in a fixed order: the src array text, then the subs text only
                    // when present, then the background URL, each tagged with its own entry code.
                    List<TextEntry> entries = new ArrayList<TextEntry> ();
                    entries.add(new TextEntry(25, srcArray.toString()));
                    if (subs != null) {
                        entries.add(new TextEntry(29, subs.toString()));
                    }
                    entries.add(new TextEntry(10, picture));

                    clock.setAttachments(entries);

                } catch (JSONException e) {
                    clock = super.getFirstClock(context);
                } catch (IndexOutOfBoundsException e) {
                    clock = super.getFirstClock(context);
                }
            }
        }
        return clock;
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    @Override
    public Content parseJson(String json) throws JSONException {
        super.parseJson(json);
        JSONObject jo = new JSONObject(json);

        if (!jo.isNull("name")) {
            this.name = jo.getString("name");
        }

        if (!jo.isNull("url")) {
            this.url = jo.getString("url");
        }

        if (!jo.isNull("keywords")) {
            this.keywords = jo.getString("keywords");
        }

        if (!jo.isNull("img_extra")) {
            this.imgExtra = jo.getString("img_extra");
        }

        if (!jo.isNull("detail_img")) {
            this.detailImg = jo.getString("detail_img");
        }

        if (!jo.isNull("parent_id")) {
            this.parentId = jo.getInt("parent_id");
        }

        if (!jo.isNull("clock_index")) {
            this.clockIndex = jo.getInt("clock_index");
        }

        // Each array element must be a JSON object, otherwise getJSONObject throws and parsing
        // stops. Objects are kept as serialized text and parsed again in getFirstClock. Fields
        // whose keys are absent keep their earlier values.
        if (!jo.isNull("clocks")) {
            clocks = new ArrayList<String>();
            final JSONArray ja = jo.getJSONArray("clocks");
            for (int i = 0, count = ja.length(); i < count; i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                clocks.add(jsonObject.toString());
            }
        }

        return this;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTag() {
        return this.imgExtra;
    }

    @Override
    public List<String> getClockData() {
        return this.clocks;
    }

    @Override
    public int getClockIndex() {
        return this.clockIndex;
    }

    public String getDetailImg() {
        return this.detailImg;
    }
}
