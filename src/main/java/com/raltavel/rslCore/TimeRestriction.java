/*
 * Enforces several rate-limit windows at once. doAction counts one action in every
 * RestrictionFrame, and starts a new window for a frame that has none yet or whose window has run
 * out. It then calls checkRestriction, which returns the started frame over its cap with the most
 * time left, or null if no frame is over its limit.
 */
package com.raltavel.rslCore;

public class TimeRestriction {
    private RestrictionFrame[] timeFrames;

    public TimeRestriction(RestrictionFrame[] time_frames) { timeFrames = time_frames; }

    public RestrictionFrame checkRestriction() {
        long longest = 0;
        RestrictionFrame result = null;

        for (RestrictionFrame aTimeFrames : timeFrames) {
            long time_remaining = aTimeFrames.getTimeRemaining();
            // The count must exceed maxActions, so with a cap of 5 the sixth action in a window is
            // the first one restricted.
            if ((aTimeFrames.timeFrameStart > 0) && (time_remaining > 0) && (aTimeFrames.actionsTaken > aTimeFrames.maxActions) && (time_remaining > longest)) {
                longest = time_remaining;
                result = aTimeFrames;
            }
        }
        return result;
    }

    public RestrictionFrame doAction() {
        for (RestrictionFrame aTimeFrames : timeFrames) {
            aTimeFrames.actionsTaken++;

            long time_remaining = aTimeFrames.getTimeRemaining();
            // A new window restarts the count at 1 so that it includes the current action.
            if ((aTimeFrames.timeFrameStart == 0) || (time_remaining <= 0)) {
                aTimeFrames.timeFrameStart = System.currentTimeMillis();
                aTimeFrames.actionsTaken = 1;
            }
        }
        return checkRestriction();
    }

    public RestrictionFrame[] getTimeFrames() { return timeFrames; }
}
