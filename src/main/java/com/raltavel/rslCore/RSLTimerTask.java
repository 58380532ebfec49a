/*
 * Base class for work run by RSLTimer. It holds the scheduling state that the timer reads and
 * writes under the task's lock, and orders tasks by next execution time for the timer's priority
 * queue.
 */
package com.raltavel.rslCore;

public abstract class RSLTimerTask implements Comparable<RSLTimerTask> {
    final Object lock = new Object();

    //Scheduling State.
    int state = VIRGIN;

    static final int VIRGIN     = 0;
    static final int SCHEDULED  = 1;
    static final int EXECUTED   = 2;
    static final int CANCELLED  = 3;

    private RSLTimer timer;
    long nextExecutionTime;

    protected RSLTimerTask() { }

    public abstract void run();


    public boolean cancel() {
        boolean result;
        synchronized(lock) {
            // Reports whether the task was SCHEDULED before cancelling; timer.remove then runs
            // outside the task lock.
            result = (state == SCHEDULED);
        }
        if(timer != null)
            timer.remove(this);

        synchronized(lock) {
            // A task never handed to a timer stays in its current state instead of becoming
            // CANCELLED.
            if(timer != null)
                state = CANCELLED;
            return result;
        }
    }

    //Compares timer tasks according to next execution time.
    public int compareTo(RSLTimerTask task) {
        int result = RSLCoreUtils.compare(nextExecutionTime, task.nextExecutionTime);
        // Equal times fall back to hashCode, so distinct tasks due at the same moment usually
        // compare unequal; equal hash codes give 0.
        return( (result != 0) ? result : RSLCoreUtils.compare(this.hashCode(), task.hashCode()) );
    }

    protected void reset() {
        state = VIRGIN;
    }

    protected void setTimer(RSLTimer set_timer) { timer = set_timer; }
}
