/*
 * Declares an empty final class with no fields or methods.
 */
package com.torvonix.android.zdcalendar.stat;

public final class StatsBase {
}
