/*
 * Builds the list of category tiles. The default categories from CalendarConstants come first, and
 * each is replaced in place by a loaded item with the same id. Loaded items with other ids are
 * appended after them. When nothing is loaded, extra categories from array resources are appended
 * instead. One instance is kept in a static field.
 */
package com.torvonix.android.zdcalendar.live.recommend;

import android.content.Context;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.logic.CategoryProvider;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdclock.logic.LiveRecommendLogic;
import com.torvonix.android.zdclock.logic.impl.AdTypeConfig;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.LinkContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClockCategoryProvider implements CategoryProvider {

	/**
	 * Created lazily and without locking here, so the first context passed in is kept for the
	 * instance's lifetime; CategoryProviderFactory's synchronized method serializes callers that
	 * go through it.
	 */
	private static CategoryProvider instance;
	private Context context;
	private AdTypeConfig adTypeConfig;
	private LiveRecommendLogic recommendLogic;
	
	private ClockCategoryProvider(Context context){
		this.context = context;
		adTypeConfig = AdTypeConfig.getInstance(context);
		recommendLogic = LogicFactory.getLiveRecommendLogic(context);
	}
	
	static CategoryProvider getInstance(Context context){
		if(instance == null){
			instance = new ClockCategoryProvider(context);
		}
		return instance;
	}
	
	private static Content createCategory(int id, String shortName){
		Content category = new LinkContent(); 
		category.setContentId(id);
		category.setName(shortName);
		category.setShortName(shortName);
		return category;
	}
	
	public List<Content> getCategories(boolean getAll) {
		List<Content> contents = recommendLogic.loadLiveItems(getAll);
		// Maps each default id to its position in tiles, e.g. ids {5→0, 9→1}: a loaded item with
		// id 9 replaces tiles[1].
		Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
		List<Content> tiles = new ArrayList<Content>();
		for(int i = 0; i < CalendarConstants.defaultFlags.length; i++){
			int id = CalendarConstants.defaultFlags[i];
			Content category = createCategory(id, context.getString(CalendarConstants.lovedNameResIds[i]));
			ids.put(id, i);
			tiles.add(category);
		}
		//有获取到的分类，则使用该分类
		if(contents != null&& !contents.isEmpty()){
			for(Content content : contents){
				Integer index = ids.get(content.getContentId());
				if(index == null) {
					tiles.add(content);
				} else {
					// Positions stay valid because the defaults fill the front of tiles and all
					// appends go to the end.
					int indexWithin = (int) index;
					tiles.remove(indexWithin);
					tiles.add(indexWithin, content);
				}
			}
		}else{
			// The id array must be at least as long as the name array, because both are read by
			// the same index.
			String[] nameCategory = context.getResources().getStringArray(R.array.live_more_category);
			int[] idCategory = context.getResources().getIntArray(R.array.live_more_id_category);
			for(int i = 0; i < nameCategory.length; i ++){
				tiles.add(createCategory(idCategory[i], nameCategory[i]));
			}
		}
		
		return tiles;
	}
}
