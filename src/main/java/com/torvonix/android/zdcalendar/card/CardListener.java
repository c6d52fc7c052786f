/*
 * Callback with no arguments, for a change to a card's data.
 */
package com.torvonix.android.zdcalendar.card;

public interface CardListener {
    void onDataChanged();
}
