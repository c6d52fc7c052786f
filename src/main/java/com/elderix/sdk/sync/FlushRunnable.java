/*
 * Task posted by MessageDispatcher that, when run, flushes the dispatcher's accumulated placement
 * counts.
 */
package com.elderix.sdk.sync;

class FlushRunnable implements Runnable {
	final MessageDispatcher dispatcher;
	
	FlushRunnable(MessageDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	@Override
	public void run() {
		dispatcher.flushImpressions();
	}

}
