/*
 * Card of type 1002 (CARD_TYPE_ALARM_LOGIC) at position 0 without bottom padding, tagged with a
 * caller-chosen logic type.
 */
package com.torvonix.android.zdclock.model.card;

public class AlarmLogicCardSchema extends CardSchema {

    private int logicType;
    /**
     * Untyped value behind getZCalendar/setZCalendar; callers must cast it, and it is null until
     * set.
     */
    private Object instance;

    public AlarmLogicCardSchema(int logicType) {
        this.logicType = logicType;
        setType(1002);
        this.isPaddingBottom = false;
        this.position = 0;
    }

    public int getLogicType() {
        return logicType;
    }

    public Object getZCalendar() {
        return instance;
    }

    public void setLogicType(int logicType) {
        this.logicType = logicType;
    }

    public void setZCalendar(Object instance) {
        this.instance = instance;
    }

}
