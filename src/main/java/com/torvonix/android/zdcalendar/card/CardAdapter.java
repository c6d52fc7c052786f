/*
 * Minimal adapter for card content: subclasses supply the item count and views, and
 * notifyDataChanged forwards to the single listener that the container sets.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

public abstract class CardAdapter {
    private DataChangeListener dataChangeListener;

    public abstract int getCount();

    public void onDataChanged() {
    }

    public abstract View getView(int position, View convertView);

    /**
     * Setting a listener replaces any earlier one, and null clears it.
     */
    public final void setDataChangeListener(DataChangeListener listener) {
        dataChangeListener = listener;
    }

    /**
     * With no listener this does nothing, and onDataChanged is not called from here.
     */
    public void notifyDataChanged() {
        if (dataChangeListener != null)
            dataChangeListener.onChanged();
    }

    public interface DataChangeListener {
        void onChanged();
    }
}
