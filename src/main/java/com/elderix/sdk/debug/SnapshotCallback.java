package com.elderix.sdk.debug;

import com.elderix.sdk.util.HttpSender;

final class SnapshotCallback implements HttpSender.ResponseCallback {
	final SnapshotRequest task;
	
	SnapshotCallback(SnapshotRequest task) {
		this.task = task;
	}

	@Override
	public final void onSuccess() {
		// nothing to do once the snapshot is posted
	}
}
