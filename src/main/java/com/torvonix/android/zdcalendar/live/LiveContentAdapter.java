/*
 * Shows live contents in a list whose rows hold up to three items: one full-width top tile and two
 * half-width bottom tiles. Incoming contents are kept only if they are DetailContent, then packed
 * into rows of three by buildRows. getView inflates or reuses a row, puts the loading placeholder
 * on every tile, then bindRow fills each slot with its content or the empty-slot placeholder.
 * appendItems first fills the empty slots of the last row before adding new rows. Every tile
 * created is recorded so releaseTiles can reset them all.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.listener.ClockAddListener;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.DetailContent;

import java.util.ArrayList;
import java.util.List;

public final class LiveContentAdapter extends ListBaseAdapter<Content[]> {
	
	/**
	 * Starts at -1 and is passed to each tile that bindRow fills with content.
	 */
	private int selectedIndex = -1;
	
	/**
	 * Holds every tile created by getView, in creation order; releaseTiles puts them back to
	 * loading and empties this list.
	 */
	List<LiveContentTile> tiles = new ArrayList<LiveContentTile>();
	private ClockAddListener tileClickListener;
	

	public LiveContentAdapter(Context context, List<Content> contents, ClockAddListener listener) {
		// Rows are built with clock filtering on, so only DetailContent items ever reach the list.
		super(context, buildRows(contents, true));
		tileClickListener = listener;
	}
		
	/**
	 * Packs contents into rows of three and pads the last row with nulls, e.g. 7 items give rows
	 * of 3, 3 and 1 with two null slots; empty input gives no rows.
	 */
	private static List<Content[]> buildRows(List<Content> contents, boolean isFilterClock){
		
		if(isFilterClock){
			contents = filterClocks(contents);
		}
		
		List<Content[]> rows = new ArrayList<Content[]>(10);
		for(int i = 0; i < contents.size();) {
			Content[] row = new Content[3];
			int rowOffset = 0;
			while(rowOffset < 3 && i < contents.size()) {
				row[rowOffset++] = contents.get(i++);
			}

			rows.add(row);
		}
		return rows;
	}
	
	private void bindRow(View rowView, Content[] row ) {
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// With no second item there is nothing for the bottom pair, so the bottom strip and the
		// divider are hidden.
		if(row[1] == null){
			holder.bottomTiles.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.bottomTiles.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
		}
		for(int i = 0; i < holder.tiles.length; i++) {
			// An empty slot gets the placeholder image and no buttons.
			if(row[i] == null) {
				holder.tiles[i].showPlaceholder(R.drawable.live_content_tile_future, ImageView.ScaleType.CENTER_CROP, null);
				holder.tiles[i].hideButtons();
			} else {
				holder.tiles[i].bind(row[i]);
				holder.tiles[i].setPosition(selectedIndex);
			}
		}
	}
	
	private static List<Content> filterClocks(List<Content> contents){
		List<Content> clocks = new ArrayList<Content>(contents.size());
		for(Content content : contents){
			if(content instanceof DetailContent){
				clocks.add(content);
			}
		}
		return clocks;
	}
	
	public void setSelectedIndex(int index){
		selectedIndex = index;
	}
	
	public void replaceItems(List<Content> newContents) {
		setItems(buildRows(newContents, true));
		notifyDataSetChanged();
	}
	public void clear() {
		setItems(new ArrayList<Content[]>());
		notifyDataSetChanged();
	}
	
	public void appendItems(List<Content> newContents) {
		// When rows exist, the list from getItems is extended in place rather than replaced.
		List<Content[]> rows = getItems();
		// filterClocks returns a new list, so the removals below leave the caller's list
		// untouched.
		newContents = filterClocks(newContents);
		if(rows.isEmpty()){
			setItems(buildRows(newContents, false));
		}else{
			Content[] lastLine = rows.get(rows.size() - 1);
			// Packs new items into slots 1 and 2 of the last row first, e.g. a last row with one
			// item plus 4 new items becomes full and adds one new row of 2.
			for(int j = 1; j <= 2; j++){
				if(lastLine[j] == null && !newContents.isEmpty()){
					lastLine[j] = newContents.get(0);
					newContents.remove(0);
				}
			}
			if(!newContents.isEmpty()){
				rows.addAll(buildRows(newContents, false));
			}
		}
		notifyDataSetChanged();
	}
	
	public void releaseTiles() {
		for(LiveContentTile tile : tiles) {
			tile.showLoading();
		}
		tiles.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("list_content_adapter", "layout" + position);
		Content[] row = getItem(position);

		ViewHolder holder;
		if(convertView == null) {

			holder = new ViewHolder();
			// Inflation happens only when there is no recycled view, so each row view registers
			// its three tiles just once.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.three_live_content_group_item, null);
			
			// The top tile spans the full screen width and each bottom tile half of it; heights
			// come from dimension resources.
			int[] topSize = new int[]{DisplayInfo.getScreenWidth(getContext()), 
					getContext().getResources().getDimensionPixelOffset(R.dimen.top_live_tile_height)};
			int[] bottomSize = new int[]{DisplayInfo.getScreenWidth(getContext()) / 2, 
					getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_live_tile_height)};
			
			holder.tiles = new LiveContentTile[3];
			holder.tiles[0] = (LiveContentTile) convertView.findViewById(R.id.top_tile);
			holder.tiles[0].setImageSize(topSize);
			holder.tiles[0].setCallback(tileClickListener);
			holder.tiles[1] = (LiveContentTile) convertView.findViewById(R.id.left_tile);
			holder.tiles[1].setImageSize(bottomSize);
			holder.tiles[1].setCallback(tileClickListener);
			holder.tiles[2] = (LiveContentTile) convertView.findViewById(R.id.right_tile);
			holder.tiles[2].setImageSize(bottomSize);
			holder.tiles[2].setCallback(tileClickListener);
			holder.divider = convertView.findViewById(R.id.top_tile_divider);
			holder.bottomTiles = convertView.findViewById(R.id.bottom_two_tile);

			tiles.add(holder.tiles[0]);
			tiles.add(holder.tiles[1]);
			tiles.add(holder.tiles[2]);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every tile shows the loading placeholder first; bindRow then swaps in the content or the
		// empty-slot placeholder.
		holder.tiles[0].showPlaceholder(R.drawable.live_content_tile_loading,
				ImageView.ScaleType.CENTER, row[0]);
		holder.tiles[1].showPlaceholder(R.drawable.live_content_tile_loading,
				ImageView.ScaleType.CENTER, row[1]);
		holder.tiles[2].showPlaceholder(R.drawable.live_content_tile_loading,
				ImageView.ScaleType.CENTER, row[2]);
		bindRow(convertView, row);

		return convertView;
	}

	/**
	 * Stored as the row view's tag so a recycled row skips findViewById.
	 */
	public static final class ViewHolder {
		public LiveContentTile[] tiles;
		public View bottomTiles;
		public View divider;
	}
}
