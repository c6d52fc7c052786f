/*
 * Checked exception with no state of its own; callers must catch or declare it.
 */
package com.torvonix.android.zdclock.logic.impl.error;

public final class LogicException extends Exception
{
}
