/*
 * Runs the two-stage switch from the second-to-last card to the last one. This listener watches
 * the stage running on the outgoing card; when that stage ends, it shows the incoming card and
 * starts a second stage on it, watched by CardFlipEndListener.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.a.a.Animator;
import com.elderix.a.c.a_2;
import com.elderix.a.c.b_2;

final class CardFlipListener implements Animator.AnimatorListener {
    final CardProgressListener progressListener;
    private final View incomingView;
    private final View outgoingView;

    CardFlipListener(CardProgressListener listener, View incoming, View outgoing) {
        this.progressListener = listener;
        this.incomingView = incoming;
        this.outgoingView = outgoing;
    }

    @Override
    public final void onAnimationCancel(Animator a) {
        // A cancel leaves the outgoing card as the visible one, passes it 0, and keeps the
        // incoming card hidden with -90.
        a_2.b(this.outgoingView, 0.0f);
        this.incomingView.setVisibility(View.GONE);
        a_2.b(this.incomingView, -90.0f);
    }

    @Override
    public final void onAnimationEnd(Animator a) {
        this.outgoingView.setVisibility(View.GONE);
        a_2.b(this.outgoingView, 0.0f);
        this.incomingView.setVisibility(View.VISIBLE);
        // The second stage replaces cardAnimator, so VideoSynchCardAd.cancelCardAnimation always
        // reaches whichever stage is running.
        this.progressListener.owner.cardAnimator = b_2.a(this.incomingView).c().a(800L).a(new CardFlipEndListener(this));
    }

    @Override
    public final void onAnimationRepeat(Animator a) {
    }

    @Override
    public final void onAnimationStart(Animator a) {
        // The incoming card stays hidden for the whole outgoing stage and is shown only in
        // onAnimationEnd.
        this.incomingView.setVisibility(View.GONE);
        a_2.b(this.incomingView, 90.0f);
    }
}
