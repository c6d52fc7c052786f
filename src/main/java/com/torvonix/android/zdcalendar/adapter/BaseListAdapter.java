/*
 * Shared base for the list adapters: it keeps a context and a backing list, answers count, item
 * and id queries from that list, and gives subclasses resource and inflater helpers. Subclasses
 * only supply getView.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torvonix.android.zdcalendar.R;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private Context context;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

	private List<T> items;

    protected final Context getContext() {
        return context;
    }

    protected final String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    /**
     * Every call formats its arguments into the x_age string resource, whatever the arguments are.
     */
    protected final String getFormattedString(Object... args) {
        return getContext().getResources().getString(R.string.x_age, args);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Null or empty lists yield null; otherwise the position goes straight to List.get.
        return (items == null || items.isEmpty()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items move.
        return position;
    }

    /**
     * With no list held, the given list is adopted as is. Otherwise the held list is cleared and
     * refilled in place, so anyone holding the list from getItems sees the new contents.
     */
    public final void setItems(List<T> items) {
    	if (this.items == null) {
    		this.items = items;
    	}else{
    		this.items.clear();
    		this.items.addAll(items);
    	}
        notifyDataSetChanged();
    }

    public final List<T> getItems() {
        return items;
    }

    protected final LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }
}
