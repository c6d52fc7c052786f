/*
 * ListView that makes a WrapperAdapter on its first setAdapter call and passes each new layout
 * height to it.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class WrapperListView extends ListView {
	protected HeaderAdapter headerAdapter;
	public WrapperListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    public void setAdapter(ListAdapter adapter) {
		if (headerAdapter == null) {
			headerAdapter = new WrapperAdapter(this);
		}
		
        super.setAdapter(adapter);
    }
	
	@Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		
		if (headerAdapter != null) {
			headerAdapter.getLayoutParams().height = params.height;
			// Example: height 500 with top height 80 gives the adapter 500 and leaves params at
			// 420; negative values such as MATCH_PARENT are not reduced.
			if (params.height >= 0) {
				params.height -= headerAdapter.getTopHeight();
			}
		}
	}
}
