/*
 * Maps integer type codes to one shared rule instance each, filled once in a static block; both
 * lookup methods read the same map.
 */
package com.torvonix.android.zdclock.d.repeat;

import java.util.HashMap;
import java.util.Map;

public final class RepeatRuleFactory {

    // 循环类型 -> 重复规则
    private static final Map<Integer, RepeatRule> RULES = new HashMap<Integer, RepeatRule>();
    static {
        RULES.put(3, new DailyRepeatRule());
        RULES.put(2, new WeekDaysRule());
        RULES.put(1, new MonthDaysRule());
        RULES.put(0, new SingleDateRule());
        RULES.put(5, new DailyTimeRule());
        RULES.put(6, new WeeklyRepeatRule());
        RULES.put(7, new EveryNDaysRule());
        RULES.put(8, new WeeklyRule());
        RULES.put(10, new MonthlyRule());
        RULES.put(11, new MinuteIntervalRule());
        RULES.put(12, new MonthRepeat());
        RULES.put(14, new WeekIntervalRule());
        RULES.put(15, new MonthWeekdayRule());
        RULES.put(16, new YearlyRule());
        RULES.put(17, new NeverRule());
    }

    /**
     * Returns null for any code not put in the map, such as 4, 9 or 13.
     */
    public static RepeatRule getRule(int type) {
        return RULES.get(type);
    }

    /**
     * Same lookup and null result as getRule.
     */
    public static RepeatRule findRule(int repeat) {
        RepeatRule rule = RULES.get(repeat);
        return rule;
    }

}
