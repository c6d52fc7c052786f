/*
 * Switches which image of an image carousel is visible as video playback progress advances. Each
 * progress value is acted on only while the carousel's tracker reports the carousel's id as
 * playing. A value lower than the last one sends the carousel back to image 0; otherwise the
 * carousel moves to the next image once progress reaches that image's threshold. Middle images
 * fade in, and the last image gets a two-stage rotation. Each animator that is started is stored
 * back on the carousel through setCurrentAnimator. The three other callbacks do nothing.
 */
package com.elderix.sdk.ad.card;

import android.view.View;
import android.widget.ImageView;

import com.elderix.animation.core.Animator;
import com.elderix.animation.view.ViewAlphaHelper;
import com.elderix.animation.view.ViewAnimatorBuilder;

class CarouselProgressListener implements ProgressListener {

    final ImageCarousel carousel;
    CarouselProgressListener(ImageCarousel carousel) {
        this.carousel = carousel;
    }

    @Override
    public void onProgress(int progress) {
        // When the tracker is null or not playing this carousel's id, the value is dropped
        // completely, and lastProgress is not updated either.
        if (this.carousel.eventTracker != null && this.carousel.eventTracker.isPlaying(this.carousel.uniqueId)) {
            // A value lower than the last one counts as a restart, for example last 5000 and now
            // 200: the current image is hidden, image 0 is shown and the index returns to 0.
            if (ImageCarousel.getLastProgress(this.carousel) > progress) {
                ((ImageView) ImageCarousel.getImageViews(this.carousel).get(ImageCarousel.getCurrentIndex(this.carousel))).setVisibility(8);
                ((ImageView) ImageCarousel.getImageViews(this.carousel).get(0)).setVisibility(0);
                ImageCarousel.setCurrentIndex(this.carousel, 0);
                ImageCarousel.setLastProgress(this.carousel, progress);
            } else {
                // The value is stored before the threshold check, so the next call's backward test
                // compares against it.
                ImageCarousel.setLastProgress(this.carousel, progress);
                // Thresholds are read at index + 1, so the list needs an entry for every image
                // after the first. At most one step happens per call: with thresholds [0, 2000,
                // 4000], index 0 and progress 4500, this call moves to image 1 and a later call
                // moves to image 2.
                if (ImageCarousel.getCurrentIndex(this.carousel) < ImageCarousel.getImageViews(this.carousel).size() - 1 && progress >= ((Integer) ImageCarousel.getThresholds(this.carousel).get(ImageCarousel.getCurrentIndex(this.carousel) + 1)).intValue()) {
                    ImageCarousel.setCurrentIndex(this.carousel, ImageCarousel.getCurrentIndex(this.carousel) + 1);
                    // Reaching the last image flips instead of fading. The previous image rotates
                    // out over 800 ms, then the last one is shown and animated with rotation(0)
                    // over 800 ms.
                    if (ImageCarousel.getCurrentIndex(this.carousel) == ImageCarousel.getImageViews(this.carousel).size() - 1 && ImageCarousel.getImageViews(this.carousel).size() != 1) {

                        // The index has just been raised to at least 1, so index - 1 always points
                        // at an existing previous image.
                        final View previousView = (View) ImageCarousel.getImageViews(this.carousel).get(ImageCarousel.getCurrentIndex(this.carousel) - 1);
                        final View currentView = (View) ImageCarousel.getImageViews(this.carousel).get(ImageCarousel.getCurrentIndex(this.carousel));
                        ImageCarousel.setCurrentAnimator(this.carousel, ViewAnimatorBuilder.animate(previousView).rotation(-90.0f).setDuration(800).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The incoming image stays hidden during the first stage and is
                                // preset to 90 degrees, so the second stage turns it from 90 back
                                // to 0.
                                currentView.setVisibility(8);
                                ViewAlphaHelper.setRotation(currentView, 90.0f);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The outgoing image is put back to 0 degrees after it is hidden,
                                // so it appears upright if a later restart shows it again.
                                previousView.setVisibility(8);
                                ViewAlphaHelper.setRotation(previousView, 0.0f);
                                currentView.setVisibility(0);
                                ImageCarousel.setCurrentAnimator(CarouselProgressListener.this.carousel, ViewAnimatorBuilder.animate(currentView).rotation(0.0f).setDuration(800).setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }
                                }));
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // On cancel the previous image is set upright again, and the
                                // incoming one is hidden and left at -90 degrees.
                                ViewAlphaHelper.setRotation(previousView, 0.0f);
                                currentView.setVisibility(8);
                                ViewAlphaHelper.setRotation(currentView, -90.0f);
                            }
                        }));
                    } else {
                        View view = (View) ImageCarousel.getImageViews(this.carousel).get(ImageCarousel.getCurrentIndex(this.carousel));
                        // Alpha is set to 0 before the view becomes visible, so the image starts
                        // fully transparent instead of appearing at full opacity for a frame.
                        ViewAlphaHelper.setAlpha(view, 0.0f);
                        view.setVisibility(0);
                        ImageCarousel.setCurrentAnimator(this.carousel, ViewAnimatorBuilder.animate(view).alpha(1.0f).setDuration(1500).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The index is read again when the fade ends, not when it starts.
                                // If a restart has set it to 0 in the meantime, no image is hidden
                                // here.
                                if (ImageCarousel.getCurrentIndex(CarouselProgressListener.this.carousel) > 0) {
                                    ((ImageView) ImageCarousel.getImageViews(CarouselProgressListener.this.carousel).get(ImageCarousel.getCurrentIndex(CarouselProgressListener.this.carousel) - 1)).setVisibility(8);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        }));
                    }
                }
            }
        }
    }

    /**
     * The carousel reacts only to progress. Bitmap loading and finish events are accepted and
     * ignored.
     */
    @Override
    public void loadCenterBitmaps() {
    }

    @Override
    public void loadBottomBitmaps() {
    }

    @Override
    public void onFinish() {
    }
}
