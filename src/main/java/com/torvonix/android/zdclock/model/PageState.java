/*
 * Restores a page's navigation state from a JSON object: the page type, current and target ids,
 * folders, children and current node.
 */
package com.torvonix.android.zdclock.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PageState implements Serializable{
	private int pageType = -1;
	private long currentId = -1;
	private long targetId = -1;
	private String folders;
	private String children;
	private String currentNode;

	public PageState(JSONObject state) throws JSONException{
		// isNull is true for missing keys and for JSON nulls, so those fields keep -1 or null. A
		// present value of the wrong kind makes getInt or getLong throw JSONException to the
		// caller.
		if(!state.isNull("page_type")){
			pageType = state.getInt("page_type");
		}
		if(!state.isNull("folders")){
			folders = state.getString("folders");
		}
		if(!state.isNull("current_id")){
			currentId = state.getLong("current_id");
		}
		if(!state.isNull("children")){
			children = state.getString("children");
		}
		if(!state.isNull("target_id")){
			targetId = state.getLong("target_id");
		}
		if(!state.isNull("current_node")){
			currentNode = state.getString("current_node");
		}
	}
	public int getPageType() {
		return pageType;
	}

	public String getFolders() {
		return folders;
	}

	public long getCurrentId() {
		return currentId;
	}

	public String getCurrentNode() {
		return currentNode;
	}

}
