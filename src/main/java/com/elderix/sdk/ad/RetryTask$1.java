/*
 * First requests a retry for the owner's controller with the owner's current state value, then
 * runs the owner's own retry step.
 */
package com.elderix.sdk.ad;

final class RetryTask$1 implements Runnable {
    final RetryTask owner;

    RetryTask$1(RetryTask retryTask) {
        this.owner = retryTask;
    }

    @Override
    public void run() {
        RetryTask.requestRetry(this.owner, this.owner.controller, RetryTask.getState(this.owner).getValue());
        this.owner.run();
    }
}
