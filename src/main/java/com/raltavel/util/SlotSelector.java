/*
 * Chooses among a fixed array of timed slots. nextSlot counts a use on every slot, restarts any
 * slot that was never started or whose score has dropped to zero or below, and then returns the
 * slot with the highest positive score that has more than minUses uses, or null.
 */
package com.raltavel.util;

public class SlotSelector {

    private TimedSlot[] slots;

    public SlotSelector(TimedSlot[] slots) {
        this.slots = slots;
    }

    public TimedSlot nextSlot() {
        for (TimedSlot slot : slots) {
            ++slot.uses;
            long score = slot.score();
            if (slot.startTime == 0L || score <= 0L) {
                slot.startTime = System.currentTimeMillis();
                slot.uses = 1;
            }
        }
        return bestSlot();
    }

    public TimedSlot bestSlot() {
        TimedSlot best = null;
        long bestScore = 0L;
        for (TimedSlot slot : slots) {
            long score = slot.score();
            // The strict comparison keeps the earliest slot on a tie.
            if (slot.startTime > 0L && score > 0L && slot.uses > slot.minUses && score > bestScore) {
                best = slot;
                bestScore = score;
            }
        }
        return best;
    }

    public TimedSlot[] getSlots() {
        return slots;
    }
}
