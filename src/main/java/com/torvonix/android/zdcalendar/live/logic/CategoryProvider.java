package com.torvonix.android.zdcalendar.live.logic;

import com.torvonix.android.zdclock.model.clock.Content;

import java.util.List;

/**
 * Supplies the live categories shown in the category bar.
 */
public interface CategoryProvider {
	List<Content> getCategories(boolean getAll);
}
