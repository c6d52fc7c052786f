/*
 * Contract for recommended content keyed by node id: fetching nodes, loading stored results,
 * checking pending or stored state, and dropping disliked content through accept. ChooserState
 * carries one node's result, namely its content list and its visible and enabled flags.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.clock.Content;

import java.util.ArrayList;
import java.util.List;

public interface LiveRecommendLogic {

    void clear();

    /** Whether the content may be shown (not disliked). */
    boolean accept(Content content);

    boolean isPending(int nodeId);

    ChooserState loadNodeResult(int nodeId);

    boolean hasStoredNode(int nodeId);

    ChooserState fetchNodes(int nodeId, int id, int orderType, boolean deleteOld);

    List<Content> loadLiveItems(boolean autoUpdate);

    final class ChooserState {
        public ChooserState(){}
        public ChooserState(List<Content> list, boolean visible, boolean pinned) {
            items = list;
            this.visible = visible;
            this.pinned = pinned;
        }
        /**
         * Starts enabled. The no-argument constructor leaves items null and visible false.
         */
        private boolean enabled = true;
        private List<Content> items;
        private boolean visible, pinned;

        public void setItems(List<Content> newItems) {
            items = newItems;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public List<Content> getItems() {
            // Created on first use and kept, so items a caller adds to the returned list are still
            // there on the next call.
            if (items == null)
                items = new ArrayList<Content>();
            return items;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
