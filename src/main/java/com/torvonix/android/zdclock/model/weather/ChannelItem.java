/*
 * Serializable channel record whose package-private fields ChannelListInfo fills directly while
 * parsing.
 */
package com.torvonix.android.zdclock.model.weather;

import java.io.Serializable;
import java.util.List;

public final class ChannelItem implements Serializable {

	String title;
	int categoryId;
	int id;
	String pic;
	String url;
	int type;
	List<ProgramInfo> programs;

}
