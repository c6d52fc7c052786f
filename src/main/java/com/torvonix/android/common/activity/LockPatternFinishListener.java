package com.torvonix.android.common.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method of the on_finish_listener that LockPatternActivity calls when it finishes,
 * with (LockPatternActivity activity, int resultCode, Bundle extras).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LockPatternFinishListener {
}
