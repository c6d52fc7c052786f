/*
 * A Clock that reads the time from the controller's clock on every call. Alongside it are AdState,
 * a mutable record of a count, a visibility and a tag array, and two callback interfaces, one for
 * messages and one for ready ad profiles.
 */
package com.elderix.sdk.ad;

import android.os.Message;

import com.elderix.sdk.callback.Clock;
import com.elderix.sdk.placement.AdProfile;

public final class TimeProvider implements Clock {
    final AdManager2 controller;

    TimeProvider(AdManager2 controller) {
        this.controller = controller;
    }

    @Override
    public final long now() {
        return this.controller.clock.now();
    }

    public static class AdState {
        private int count;
        private Visibility visibility;
        private String[] tags;

        public enum Visibility {
            UNKNOWN,
            FOREGROUND,
            BACKGROUND
        }

        /**
         * A new state reports BACKGROUND rather than UNKNOWN, with a zero count and null tags
         * until they are set.
         */
        public AdState() {
            this.count = 0;
            this.visibility = Visibility.BACKGROUND;
            this.tags = null;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return this.count;
        }

        public void setVisibility(Visibility visibility) {
            this.visibility = visibility;
        }

        public Visibility getVisibility() {
            return this.visibility;
        }

        public String[] getTags() {
            return this.tags;
        }

        public void setTags(String[] tags) {
            // The array is stored as given, so later changes the caller makes to it show through
            // getTags.
            this.tags = tags;
        }
    }

    public interface MessageHandlerCallback {
        void onMessage(Message message);
    }

    public interface ReadyListener {
        void onReady(AdProfile ad);
    }
}
