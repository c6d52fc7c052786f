/*
 * Groups other card schemas into one type-1001 container that is always available and never parsed
 * from JSON. Callers add cards and read back the internal list itself.
 */
package com.torvonix.android.zdclock.model.card;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告的CardList
 */
public class ZdAdListCardSchema extends CardSchema {
	
	private List<CardSchema> list;
	
	public ZdAdListCardSchema() {
		list = new ArrayList<CardSchema>();
		isAvalable = true;
		setType(1001);
	}
	
	public void addCardSchema(CardSchema schema) {
		list.add(schema);
	}
	
	/**
	 * Appends every card from the given list, in its order, after those already held.
	 */
	public void addAllCardSchema(ArrayList<CardSchema> schemaList) {
		list.addAll(schemaList);
	}
	
	public List<CardSchema> getSchemaList() {
		return list;
	}
	
	public void clear() {
		list.clear();
	}
	
}
