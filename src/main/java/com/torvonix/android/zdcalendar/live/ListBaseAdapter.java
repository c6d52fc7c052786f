/*
 * Base adapter holding a context and a replaceable item list, with a null list counted as empty.
 * Item IDs are simply positions, and subclasses supply the row views.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;

    public ListBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final void setItems(List<T> items) {
        // Replacing the list does not notify observers, so the caller must call
        // notifyDataSetChanged.
        this.items = items;
    }

    public final List<T> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public T getItem(int position) {
        // A null or empty list gives null; otherwise the position must be in range or List.get
        // throws.
        return this.items != null && !this.items.isEmpty() ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
