/*
 * Single-method contract for a callback-based location lookup.
 */
package com.torvonix.android.zdclock.location;

public interface LocationRequester {
    void requestLocation(LocationCallback callback);
}
