package com.torvonix.android.zdclock.service;

import java.util.Collections;
import java.util.List;

/**
 * Settings shared by the clock services.
 */
public final class BaseZDClockService {
    /** Device models whose CPU must be kept awake by default for alarms to fire on time. */
    public static final List<String> KEEP_CPU_WAKE_DEVICES = Collections.emptyList();
}
