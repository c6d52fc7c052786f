/*
 * Empty interface: it declares no methods, so implementing it adds only a type.
 */
package com.torvonix.android.zdclock.logic;

public interface Marker {
}
