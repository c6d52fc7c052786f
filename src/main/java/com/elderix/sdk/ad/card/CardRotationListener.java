/*
 * Switches the owner's visible card as video progress passes cue times. On each progress callback
 * it picks the last cue time already reached; if that index differs from owner.rot, it builds a
 * 1000 ms fade-in for the new card and hides the old card when the fade-in ends. The start,
 * complete and stop callbacks do nothing.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.anim.core.Animator;
import com.elderix.anim.view.ViewAlphaHelper;
import com.elderix.anim.view.ViewAnimatorBuilder;

class CardRotationListener implements EventDispatcher
{
    final BaseAdLayout owner;
    CardRotationListener(BaseAdLayout owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onProgress(int position) {
        // Cards change only while the tracked player is playing.
        if (owner.player != null && owner.player.isPlaying(owner.trackIndex)) {
            int currentIndex = owner.rot;
            int size = owner.cueTimes.size();

            // the last cue time already reached selects the card
            for(int index = 0; index < size; ++index) {
                // With cueTimes [0, 5000, 10000] and a position of 7000, index 1 is chosen; a
                // position before every cue keeps owner.rot.
                if(((Integer)owner.cueTimes.get(index)).intValue() <= position) {
                    currentIndex = index;
                }
            }

            if(currentIndex != owner.rot) {
                final View nextChild = (View)owner.cardViews.get(currentIndex);
                ViewAlphaHelper.setAlpha(nextChild, 0.0F);
                // 0 is View.VISIBLE; the card shows at alpha 0 so that it appears only through the
                // fade.
                nextChild.setVisibility(0);
                // A rot of -1 means no card has been shown yet, so card 0 is treated as the one to
                // fade out, unless card 0 is the one fading in.
                if(owner.rot == -1) {
                    owner.rot = 0;
                }

                final View currentView = (View)owner.cardViews.get(owner.rot);
                // Both builders are kept on the owner, in fadeInAnimator and fadeOutAnimator.
                owner.fadeInAnimator = ViewAnimatorBuilder.animate(nextChild).fade(1.0F).setDuration(1000L).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When card 0 fades in from rot -1, the current and next views are the
                        // same, so it is not hidden.
                        if(currentView != nextChild) {
                            currentView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                if(currentView != nextChild) {
                    owner.fadeOutAnimator = ViewAnimatorBuilder.animate(currentView).fade(0.0F).setDuration(1000L);
                }
                // Recording the index stops later progress ticks at the same position from
                // switching cards again.
                owner.rot = currentIndex;
            }
        }

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onStop() {

    }
}
