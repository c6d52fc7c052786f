package com.torvonix.android.weather.model;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A weather city: its Yahoo WOEID (code; also its id and cache key), the names it goes by and,
 * for a located city, its area. getName prefers an explicitly set name, then the name for the
 * default locale's language.
 */
public final class YahooCity implements Serializable {
    private String name;
    private String chineseName;
    private String englishName;
    private String code;
    private String area;

    public final String getName() {
        if (name != null) {
            return name;
        }
        boolean chinese = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        String localized = chinese ? chineseName : englishName;
        return localized != null ? localized : (chinese ? englishName : chineseName);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public final void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setId(String id) {
        this.code = id;
    }

    /**
     * The key the city's weather is cached under: its WOEID.
     */
    public final String getKey() {
        return code;
    }

    public final String getArea() {
        return area;
    }

    public final void setArea(String area) {
        this.area = area;
    }

    /**
     * Reads a "name-woeid" pair, e.g. "北京-2151330".
     */
    public final void setNameAndWoeid(String nameAndWoeid) {
        int dash = nameAndWoeid.lastIndexOf('-');
        name = dash < 0 ? nameAndWoeid : nameAndWoeid.substring(0, dash);
        code = dash < 0 ? null : nameAndWoeid.substring(dash + 1);
    }

    /**
     * Reads an entry of the bundled city lists, "englishName-chineseName-woeid".
     */
    public final void parse(String entry) {
        String[] items = entry.split("-");
        if (items.length >= 3) {
            englishName = items[0];
            chineseName = items[1];
            code = items[2];
        } else {
            setNameAndWoeid(entry);
        }
    }

    public final String toStoredString() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.putOpt("chineseName", chineseName);
            json.putOpt("englishName", englishName);
            json.putOpt("code", code);
            json.putOpt("area", area);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * Reads what toStoredString wrote; any other text is taken as a "name-woeid" pair.
     */
    public final void fromStoredString(String stored) {
        try {
            JSONObject json = new JSONObject(stored);
            name = json.optString("name", null);
            chineseName = json.optString("chineseName", null);
            englishName = json.optString("englishName", null);
            code = json.optString("code", null);
            area = json.optString("area", null);
        } catch (JSONException e) {
            setNameAndWoeid(stored);
        }
    }
}
