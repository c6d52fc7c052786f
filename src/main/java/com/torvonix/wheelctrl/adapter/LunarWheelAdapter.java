package com.torvonix.wheelctrl.adapter;

import android.content.Context;

/**
 * Wheel items for the numbers minValue..maxValue, written with an optional format such as "%02d".
 */
public class LunarWheelAdapter extends ArrayWheelAdapter<String> {

    public LunarWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public LunarWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, new String[Math.max(0, maxValue - minValue + 1)]);
        String[] labels = new String[Math.max(0, maxValue - minValue + 1)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = format != null ? String.format(format, minValue + i) : Integer.toString(minValue + i);
        }
        setItems(labels);
    }
}
