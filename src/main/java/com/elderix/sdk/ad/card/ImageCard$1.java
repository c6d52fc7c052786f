/*
 * While the card's refreshHandler exists, calls check(0) on every progress checker and reposts the
 * card's refresh task 100 ms later.
 */
package com.elderix.sdk.ad.card;

import java.util.Iterator;

class ImageCard$1 implements Runnable {
	final ImageCard imageCard;

	ImageCard$1(ImageCard imageCard) {
		this.imageCard = imageCard;
	}

	@Override
	public void run() {
		// A null refreshHandler ends the loop: nothing is checked and nothing is reposted.
		if (this.imageCard.refreshHandler != null) {
			for (Iterator iterator = this.imageCard.progressCheckers.iterator(); iterator.hasNext();) {
				VideoProgressChecker checker = (VideoProgressChecker) iterator.next();
				checker.check(0);
			}
			this.imageCard.refreshHandler.postDelayed(ImageCard.getRefreshTask(this.imageCard), 100L);
			return;
		}
	}
}
