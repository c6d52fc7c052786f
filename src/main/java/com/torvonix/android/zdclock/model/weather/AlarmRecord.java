/*
 * Serializable holder for one alarm record's name, time, integer flag and note, with plain getters
 * and setters. No serialVersionUID is declared, so adding or changing fields changes the default
 * serialized identity, and data serialized earlier may then fail to load.
 */
package com.torvonix.android.zdclock.model.weather;

import java.io.Serializable;

public final class AlarmRecord implements Serializable {
    private String name;
    private long time;
    private int flag;
    private String note;

    public String getName() {
        return name;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public int getFlag() {
        return flag;
    }
}
