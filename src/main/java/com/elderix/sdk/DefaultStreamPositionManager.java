/*
 * Tracks, for one ad stream, the visible range of the list, the allowed serving range, the ordinal
 * of the next ad, and two per-placement facts: the last position an ad was added at, and whether
 * its first request is still pending. getTargetIndex combines these. A blocking request keeps its
 * own requested index. A deferred one goes after the last visible row and at least the serving
 * frequency past the placement's previous ad. Callers update it through the setters as the list
 * scrolls and ads load, and resetPosition restores the start state but leaves the serving range as
 * set.
 */
package com.elderix.sdk;

import com.intowow.sdk.RequestInfo;
import com.intowow.sdk.StreamHelper;

import java.util.HashMap;
import java.util.Map;

public final class DefaultStreamPositionManager implements StreamHelper.IStreamPositionManager {

    /**
     * Maps a placement to whether its next request is the first one; a placement never stored
     * counts as true in isFirstRequest.
     */
    private Map<String, Boolean> firstRequests = new HashMap<String, Boolean>();
    /**
     * 1-based ordinal of the next ad placed in the stream; it grows after each successful load and
     * returns to 1 on reset.
     */
    private int adPlace = 1;
    /**
     * With these defaults no position passes isInStreamServingRange, since no value is both at
     * least 999 and at most -1, until the setters replace them.
     */
    private int minServingPosition = 999;
    private int maxServingPosition = -1;
    /**
     * Maps a placement to the list position of the last ad added for it; an absent entry reads as
     * -1.
     */
    private Map<String, Integer> lastAddedPositions = new HashMap<String, Integer>();

    /**
     * -1 means no visible range is known yet.
     */
    private int lastVisiblePosition = -1;
    private int firstVisiblePosition = -1;

    @Override
    public final int getAdPlace() {
        return adPlace;
    }

    @Override
    public final int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    @Override
    public final int getLastAddedPosition(String placement) {
        if (placement != null) {
            if (lastAddedPositions.containsKey(placement)) {
                return lastAddedPositions.get(placement).intValue();
            }
        }
        // A null or unknown placement yields -1, which getTargetIndex and isOverLastAddPosition
        // treat as no earlier ad.
        return -1;
    }

    @Override
    public final int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    @Override
    public final int getStreamMaximumServingPosition() {
        return maxServingPosition;
    }

    @Override
    public final int getStreamMinimumServingPosition() {
        return minServingPosition;
    }

    @Override
    public final int getTargetIndex(final RequestInfo requestInfo) {
        int targetPosition = -1;
        // Without rule ranges or a rule set there is no valid slot, so the result is -1.
        if (requestInfo == null || requestInfo.getRulePositionRanges() == null
                || requestInfo.getRulePositionSet() == null ) {

            return targetPosition;
        }

        int lastAddedPosition = getLastAddedPosition(requestInfo.getPlacement());
        if (requestInfo.isBlocking()) {
            targetPosition = requestInfo.getRequestPositionIndex();
        } else {
            // While lastVisiblePosition is still -1, a deferred request gets no target and stays
            // at -1.
            if (lastVisiblePosition != -1) {
                targetPosition = lastVisiblePosition + 1;
                // Example: last visible 10, last added 4, frequency 3 gives candidates 11 and 8,
                // so 11; with last added 9 the candidates are 11 and 13, so 13.
                int nextPosition = lastAddedPosition + 1 + requestInfo.getPlacementServingFrequency();

                if (lastAddedPosition != -1) {
                    targetPosition = Math.max(targetPosition, nextPosition);
                }

                // A candidate outside the request's own ranges, as judged by isInRange, drops back
                // to -1.
                if (!requestInfo.isInRange(targetPosition)) {
                    targetPosition = -1;
                }
            }
        }

        return targetPosition;
    }

    @Override
    public final void increaseAdPlace() {
        adPlace++;
    }

    @Override
    public final boolean isFirstRequest(String placement) {
        return firstRequests.containsKey(placement) ? firstRequests.get(placement) : true;
    }

    @Override
    public final boolean isInStreamServingRange(int position) {
        // Converts the 0-based list position to 1-based before comparing; with minimum 2, position
        // 1 (the second row) is the first to pass.
        position++;

        return position >= minServingPosition &&
                position <= maxServingPosition;
    }

    @Override
    public final boolean isOverLastAddPosition(String placement, int position, int offset) {
        // With no ad yet for the placement the threshold is offset - 1; for example, offset 3
        // allows positions from 2 on.
        return position >= getLastAddedPosition(placement) + offset;
    }

    @Override
    public final void resetPosition() {
        // The serving minimum and maximum are not touched here and keep whatever the setters last
        // gave them.
        adPlace = 1;
        firstVisiblePosition = -1;
        lastVisiblePosition = -1;

        lastAddedPositions.clear();
        firstRequests.clear();
    }

    @Override
    public final void setFirstRequest(String placement, boolean isFirstRequest) {
        firstRequests.put(placement, isFirstRequest);
    }

    @Override
    public final void setFirstVisiblePosition(int position) {
        firstVisiblePosition = position;
    }

    @Override
    public final void setLastAddedPosition(String placement, int position) {
        if (placement != null) {
            lastAddedPositions.put(placement, position);
        }
    }

    @Override
    public final void setLastVisiblePosition(int position) {
        lastVisiblePosition = position;
    }

    @Override
    public final void setStreamMaximumServingPosition(int position) {
        maxServingPosition = position;
    }

    @Override
    public final void setStreamMinimumServingPosition(int position) {
        minServingPosition = position;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("Place[").append(adPlace).append("]");
        sb.append("FirstV[").append(firstVisiblePosition).append("]");
        sb.append("LastV[").append(lastVisiblePosition).append("]");

        return sb.toString();
    }
}
