/*
 * Grid adapter for the live category bar. It shows each ClockItem's title in a cell and highlights
 * the cell whose item id matches the navigation bar's selected id.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.model.live.ClockItem;

import java.util.List;

final class CategoryAdapter extends ListAdapterBase<ClockItem> {
	final LiveCategoryNaviBar navBar;

	public CategoryAdapter(LiveCategoryNaviBar navBar, Context context, List<ClockItem> items) {
		super(context, items);
		this.navBar = navBar;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when there is no recycled view to reuse; a recycled view
		// already carries its ViewHolder as its plain tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.live_category_item_in_gridv, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.colleciton_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClockItem item = this.getItem(position);
		holder.title.setText(item.getTitle());
		// The item is stored under a separate keyed tag, so the plain tag still holds the
		// ViewHolder.
		convertView.setTag(R.layout.live_category_item, item);
		// A recycled cell keeps the look of its last item, so both branches are needed to reset
		// it.
		if (item.getId() == this.navBar.selectedId) {
			LiveCategoryNaviBar.markSelected(convertView);
		} else {
			LiveCategoryNaviBar.markUnselected(convertView);
		}
		return convertView;
	}
}
