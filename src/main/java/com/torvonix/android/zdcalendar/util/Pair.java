/*
 * Holds a mutable key and value, made only through of(), that can stand in wherever a Map.Entry is
 * expected.
 */
package com.torvonix.android.zdcalendar.util;

import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public final class Pair <L, R> implements Map.Entry<L, R> {
    public L key;
    public R value;

    private Pair(L l, R r) {
        key = l;
        value = r;
    }

    public static <L, R> Pair <L, R> of(L l, R r) {
        return new Pair <L, R> (l, r);
    }

    /**
     * Equal to any Map.Entry, not only another Pair, whose key and value match, with two nulls
     * counting as equal.
     */
    @Override
    public final boolean equals(Object o) {
        boolean ret = false;

        if (o == this) {
            ret = true;
        } else if (o instanceof Map.Entry) {
            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            ret = ObjectUtils.equals(getKey(), entry.getKey())
                    && ObjectUtils.equals(getValue(), entry.getValue());
        }

        return ret;
    }

    @Override
    public final L getKey() {
        return key;
    }

    @Override
    public final R getValue() {
        return value;
    }

    /**
     * XOR of the two hashes with null as 0, the same formula Map.Entry specifies, so a Pair hashes
     * like an equal map entry.
     */
    @Override
    public final int hashCode() {
        return (getKey() == null ? 0 : getKey().hashCode()) ^ (getValue() == null ? 0 : getValue().hashCode());
    }

    @Override
    public final R setValue(R v) {
        R oldValue = value;
        value = v;
        return oldValue;
    }

    @Override
    public final String toString() {
        return "(" + key+ "," + value + ")";
    }
}
