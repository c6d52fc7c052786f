package com.torvonix.android.zdclock.logic.impl.error;

/**
 * A ringtone that cannot be played under the current ringer settings.
 */
public final class StrikeSettingException extends Exception {
}
