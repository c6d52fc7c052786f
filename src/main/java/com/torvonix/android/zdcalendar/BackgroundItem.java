/*
 * Mutable fields for one background tile, read by adapter and listeners.
 */
package com.torvonix.android.zdcalendar;

public final class BackgroundItem {

    public int id;

    public boolean unlocked;

    public boolean hot;

    public int previewResId;

}
