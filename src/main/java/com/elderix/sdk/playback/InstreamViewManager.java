/*
 * Hands out and tracks InstreamADView objects for stream helpers identified by string keys. Views
 * live in two ViewCache lists of up to 8, one for full-screen profiles and one for the rest.
 * obtainView reuses a view matching key and page, or creates and caches a new one, evicting the
 * least-used view when the list is full. activate switches the current key and resets views when
 * it changes. stopAll, stopInvisible and removeKey act on both caches.
 */
package com.elderix.sdk.playback;

import android.app.Activity;
import android.support.v4.view.p;

import com.elderix.sdk.placement.AdProfile;
import com.intowow.sdk.InstreamADView;
import com.intowow.sdk.StreamHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InstreamViewManager {

	// internal variables
	private String currentKey = null;
	/**
	 * Full-screen and other views are kept apart, so one kind never evicts the other.
	 */
	private ViewCache normalCache = null;
	private ViewCache fullCache = null;
	/**
	 * Weak references do not keep helpers alive; a register with an existing key replaces its
	 * entry.
	 */
	private Map<String, WeakReference<StreamHelper>> helpers = null;
	
	public InstreamViewManager() {
		this.normalCache = new ViewCache();
		this.fullCache = new ViewCache();
		this.helpers = new HashMap<String, WeakReference<StreamHelper>>();
	}
	
	public final void activate(StreamHelper helper) {
		String key = helper.getKey();
		// Keys are compared by value; any other key resets cached views in both caches
		// whose ADID is not -1.
		if(key == null ? this.currentKey != null : !key.equals(this.currentKey)) {
			this.normalCache.resetAll();
			this.fullCache.resetAll();
		}
		this.currentKey = key;
		// Runs after currentKey is updated, so isCurrent(helper) is already true during it when
		// the key is non-null.
		helper.checkIdle();
	}

	public final int getStatusCode(String key, int pagePosition) {
		boolean contain = false;
		contain = this.fullCache.containsPage(key, pagePosition);
		if (!contain) {
			contain = this.normalCache.containsPage(key, pagePosition);
		}
		// Returns -2 when either cache holds a view for this key and page, and -1 otherwise.
		return (contain ? -2 : -1);
	}

	public final InstreamADView obtainView(Activity activity, int groupIndex, String groupId, 
	String key, AdProfile profile, StreamHelper.TransientProperties transProps, 
	int pagePosition, int playerPosition, boolean landscapeAvailable) {
		ViewCache cache = null;

		if (AdProfile.AdUtils.isFullScreen(profile.getType())) {
			cache = this.fullCache;
		}
		else {
			cache = this.normalCache;
		}
		
		// A reused view keeps its earlier properties; the other arguments apply only to a newly
		// created view.
		InstreamADView view = cache.findPage(key, pagePosition);
		if (null != view) {
			view.touch();
		}
		else {
			view = new InstreamADView(activity);
			view.initProperties(groupIndex, groupId, key, profile, transProps, playerPosition, landscapeAvailable);
			p.b(view);
			
			// May destroy the least-used view already in this cache.
			cache.add(view);
		}
		return view;
	}

	/**
	 * Never returns null; normal views come before full-screen ones.
	 */
	public final List<InstreamADView> findVisibleViews(String key, int pagePosition, int playerPosition) {
		List<InstreamADView> reval = new ArrayList<InstreamADView>();
		
		List<InstreamADView> temp = this.normalCache.findVisible(key, pagePosition, playerPosition);
		if (null != temp) {
			reval.addAll(temp);
		}
		temp = this.fullCache.findVisible(key, pagePosition, playerPosition);
		if (null != temp) {
			reval.addAll(temp);
		}
		
		return reval;
	}
	
	public final boolean isCurrent(StreamHelper helper) {
		// The helper's key must be non-null.
		return helper.getKey().equals(this.currentKey);
	}
	
	public final void register(StreamHelper helper) {
        if(helper != null)
            this.helpers.put(helper.getKey(), new WeakReference<StreamHelper>(helper));
    }
	
	public final void unregister(StreamHelper helper) {
		// Any exception, such as one from a null helper, is swallowed, so unregister never throws.
		try{
			String key = helper.getKey();
			this.removeKey(key);
			this.helpers.remove(key);
		} catch(Exception e){
			
		}
    }
	
	public final void removeKey(String key) {
    	try {
    		// Matching views get stop and onHide before removeByKey destroys them.
    		this.stopAll(key);
        	this.normalCache.removeByKey(key);
        	this.fullCache.removeByKey(key);
    	}
    	catch (Exception e) {}
	}
	
	public final void stopAll(String key) {
		this.normalCache.stopByKey(key);
        this.fullCache.stopByKey(key);
	}
	
	public final void stopInvisible(String key, int pagePosition, int playerPosition) {
		this.normalCache.stopInvisible(key, pagePosition, playerPosition);
        this.fullCache.stopInvisible(key, pagePosition, playerPosition);
	}
	
	final class ViewCache {
		private List<InstreamADView> views = null;
		private int capacity = 0;
		
		public ViewCache() {
			// Each cache holds at most 8 views.
			this.capacity = 8;
			this.views = new ArrayList<InstreamADView>(this.capacity);
		}
		
		public final boolean containsPage(String key, int pagePosition) {
			return (null == findPage(key, pagePosition) ? false : true);
		}
		
		public final InstreamADView findPage(String key, int pagePosition) {
			for (InstreamADView v : views) {
				if (v.isMatchPageKey(key, pagePosition)) {
					return v;
				}
			}
			
			return null;
		}
		
		public final List<InstreamADView> findVisible(String key, int pagePosition, int playerPosition) {
			List<InstreamADView> list = null;
			
			for (int i = 0 ; i < this.views.size() ; i++) {
				InstreamADView view = this.views.get(i);
				if (view.isVisible(key, pagePosition, playerPosition)) {
					if (null == list) {
						list = new ArrayList<InstreamADView>();
					}
					list.add(view);
				}
			}
			
			return list;
		}
		
		public final void add(InstreamADView view) {
			if (null == this.views) {
				return;
			}

			if (this.views.size() >= this.capacity) {
				 if(this.views == null || this.views.size() == 0)
			            return;
				 
				 // With 8 views held, the one with the smallest getLeastUsedTime is removed and
				 // destroyed before the new one is added, so the size stays 8.
				 InstreamADView evict = this.views.get(0);
			     
			     for(InstreamADView item : this.views)
			     {
			         if(evict.getLeastUsedTime() > item.getLeastUsedTime())
			                evict = item;
			     }
			     
			     this.views.remove(evict);
			     evict.destroy();
			}
			
			this.views.add(view);
		}
		
	    public final void removeByKey(String key)
	    {
	        List<InstreamADView> viewsToRemove = new ArrayList<InstreamADView>();
	        for(InstreamADView view : this.views)
	        {
	        	if(view != null && view.getKey().equals(key))
	        		viewsToRemove.add(view);
	        }
	        for(InstreamADView view : viewsToRemove)
	        {
	        	view.destroy();
	        	this.views.remove(view);
	        }
	    }
		
	    public final void resetAll() {
	    	for (InstreamADView view : this.views) {
				// Views with ADID -1 are left as they are.
				if (view.getADID() != -1) {
					view.reset();
				}
			}
	    }
	    
		public final void stopInvisible(String key, int pagePosition, int playerPosition) {
			for (InstreamADView view : views) {
				if (!view.isVisible(key, pagePosition, playerPosition)) {
					view.stop();
					view.onHide();
				}
			}
		}
		
		public final void stopByKey(String key) {
			for (InstreamADView view : views) {
				if (view.getKey().equals(key)) {
					view.stop();
					view.onHide();
				}
			}
		}
	}
}
