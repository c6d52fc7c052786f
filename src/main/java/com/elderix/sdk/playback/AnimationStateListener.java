/*
 * Tracks whether a SwitchAnimator animation is running. Start sets the owner's animating flag and
 * then calls the optional callback's onStart, end clears the flag, and cancel and repeat do
 * nothing. The inner ViewPool keeps a bounded list of InstreamADView objects. When an add finds
 * the list full, it evicts and destroys the view with the smallest getLeastUsedTime.
 */
package com.elderix.sdk.playback;

import com.elderix.anim.animation.Animator;
import com.intowow.sdk.InstreamADView;

import java.util.ArrayList;
import java.util.List;

final class AnimationStateListener implements Animator.AnimatorListener {
	
	/**
	 * SwitchAnimator.animateIn and animateOut return early while this owner's animating flag is
	 * true, so this listener is what lets them run again.
	 */
	final SwitchAnimator owner;

	AnimationStateListener(SwitchAnimator owner, SwitchAnimator.AnimationCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onAnimationCancel(Animator arg0) {}

	@Override
	public final void onAnimationEnd(Animator arg0) {
		this.owner.animating = false;
	}

	@Override
	public final void onAnimationRepeat(Animator arg0) {}

	@Override
	public final void onAnimationStart(Animator arg0) {
		this.owner.animating = true;
		if (null != this.callback) {
			this.callback.onStart();
		}
	}
	
	/**
	 * May be null; only its onStart is ever called here.
	 */
	private final SwitchAnimator.AnimationCallback callback;

	class ViewPool {
		private List<InstreamADView> views = null;
		private int capacity = 0;
		
		public ViewPool(int size) {
			this.capacity = size;
			this.views = new ArrayList<InstreamADView>(size);
		}
		
		/**
		 * Returns null rather than an empty list when no view matches.
		 */
		public List<InstreamADView> findVisible(String key, int pos, int playerPos) {
			List<InstreamADView> list = null;
			
			for (int i = 0 ; i < views.size() ; i++) {
				InstreamADView view = views.get(i);
				if (view.isVisible(key, pos, playerPos)) {
					if (null == list) {
						list = new ArrayList<InstreamADView>();
					}
					list.add(view);
				}
			}
			
			return list;
		}
		
		public boolean containsPage(String key, int pos) {
			return (null == findPage(key, pos) ? false : true);
		}
		
		public InstreamADView findPage(String key, int pos) {
			for (InstreamADView v : views) {
				if (v.isMatchPageKey(key, pos)) {
					return v;
				}
			}
			
			return null;
		}
		
		/**
		 * Ties keep the earlier view: with times 30, 10, 10 the second view is evicted.
		 */
		private void evictLeastUsed() {
	        if(views == null || views.size() == 0)
	            return;
	        InstreamADView evict = views.get(0);
	        for(InstreamADView view : views)
	        {
	            if(evict.getLeastUsedTime() > view.getLeastUsedTime())
	                evict = view;
	        }
			
	        views.remove(evict);
	        evict.destroy();
	    }
		
		public void add(InstreamADView view) {
			if (null == views) {
				return;
			}

			// With capacity 0, every add first evicts the sole view, so the pool holds one view.
			if (views.size() >= capacity) {
				evictLeastUsed();
			}
			
			views.add(view);
		}

		public void resetOthers(InstreamADView target) {
			
			// A null target uses -1, so every view whose ADID is not -1 is reset.
			int exceptADID = (null == target ? -1 : target.getADID());
			
			for (InstreamADView view : views) {
				if (view.getADID() != exceptADID) {
					view.reset();
				}
			}
		}
		
		public void stopInvisible(String key, int pagePos, int playerPos) {
			for (InstreamADView view : views) {
				if (!view.isVisible(key, pagePos, playerPos)) {
					view.stop();
					view.onHide();
				}
			}
		}
		
		public void stopByKey(String key) {
			for (InstreamADView view : views) {
				if (view.getKey().equals(key)) {
					view.stop();
					view.onHide();
				}
			}
		}
		
	    public void removeByKey(String key)
	    {
	        // Removal is done in a second loop because removing inside the for-each would throw
	        // ConcurrentModificationException.
	        List<InstreamADView> viewsToRemove = new ArrayList<InstreamADView>();
	        for(InstreamADView view : views)
	        {
	        	if(view != null && view.getKey().equals(key))
	        		viewsToRemove.add(view);
	        }
	        for(InstreamADView view : viewsToRemove)
	        {
	        	view.destroy();
	        	views.remove(view);
	        }
	    }
	}
}
