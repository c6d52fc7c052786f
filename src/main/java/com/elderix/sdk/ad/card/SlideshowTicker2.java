/*
 * Repeating tick for a SlideshowCard: each run advances the slides by wall-clock time and reposts
 * the owner's tickRunnable 100 ms later.
 */
package com.elderix.sdk.ad.card;

final class SlideshowTicker2 implements Runnable{

	final SlideshowCard owner;
	
	SlideshowTicker2(final SlideshowCard owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	final public void run() {
		
		try {
			
			// An exception here skips the repost, so the loop stays stopped until activate posts
			// it again.
			this.owner.advanceSlide(System.currentTimeMillis());
			
			if( this.owner.handler != null ) {
				this.owner.handler.postDelayed(this.owner.tickRunnable, 100);
			}
			
		} catch (Exception e) {}
		
		
	}
	
}
