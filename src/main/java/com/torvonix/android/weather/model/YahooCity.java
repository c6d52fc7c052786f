package com.torvonix.android.weather.model;

/**
 * A city of the weather service: its name (Chinese), English name and WOEID (the code the
 * weather query takes). Stored and listed as "name-woeid".
 */
public final class YahooCity {

    private String name;
    private String englishName;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChineseName(String name) {
        this.name = name;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getEnglishName() {
        return englishName;
    }

    /** The WOEID, null for a city not yet located. */
    public String getCode() {
        return code;
    }

    public String getKey() {
        return code;
    }

    public void setId(String code) {
        this.code = code;
    }

    /** Reads "name-woeid"; text without '-' is a name only. */
    public void parse(String text) {
        int dash = text.lastIndexOf('-');
        if (dash < 0) {
            name = text;
            code = null;
        } else {
            name = text.substring(0, dash);
            code = text.substring(dash + 1);
        }
    }

    public void setNameAndWoeid(String text) {
        parse(text);
    }

    public void fromStoredString(String text) {
        parse(text);
    }

    public String toStoredString() {
        return code == null ? name : name + "-" + code;
    }
}
