/*
 * Runs RSLTimerTask objects at set times using a TimerThread and a PriorityQueue ordered by each
 * task's next execution time. The schedule methods turn a delay or a date into absolute
 * milliseconds and pass it to sched. sched marks the task SCHEDULED, queues it, and notifies the
 * queue when the task becomes the earliest. All queue access synchronizes on the queue. cancel and
 * the reaper clear newTasksMayBeScheduled and notify the queue.
 */
package com.raltavel.rslCore;

import java.util.Date;
import java.util.PriorityQueue;

public class RSLTimer {
	/**
	 * Shared by all timers; serialNumber() hands out 0, 1, 2 and so on for default names such as
	 * "Timer-0".
	 */
	private static int nextSerialNumber = 0;
    private final PriorityQueue<RSLTimerTask>queue = new PriorityQueue<RSLTimerTask>();
    /**
     * The same queue instance is handed to the thread, so both work on one queue.
     */
    private TimerThread thread = new TimerThread(queue);

    // Stops the timer thread once this timer is garbage collected.
    @SuppressWarnings("UnusedDeclaration")
    private Object threadReaper = new Object() {
        // Runs when the collector reclaims this object; it clears the scheduling flag and
        // notifies, in the same way as cancel() but without clearing the queue.
        protected void finalize() throws Throwable {
            synchronized(queue) {
                thread.newTasksMayBeScheduled = false;
                queue.notify(); // In case queue is empty.
            }
        }
    };


    public RSLTimer() {
       this("Timer-" + serialNumber());
    }

    public RSLTimer(String name) {
        thread.setName(name);
        thread.start();
    }

    public RSLTimer(String name, boolean isDaemon) {
        thread.setName(name);
        thread.setDaemon(isDaemon);
        thread.start();
    }

    public RSLTimer(boolean isDaemon) {
       this("Timer-" + serialNumber(), isDaemon);
    }

    private void sched(RSLTimerTask task, long time) {
        if (time < 0)
            throw new IllegalArgumentException("Illegal execution time.");

        synchronized(queue) {
            if (!thread.newTasksMayBeScheduled)
                throw new IllegalStateException("Timer already cancelled.");

            // The task's lock is taken inside the queue lock. A task is accepted only while
            // VIRGIN, so scheduling it a second time throws IllegalStateException.
            synchronized(task.lock) {
            	task.setTimer(this);
                if (task.state != RSLTimerTask.VIRGIN)
                    throw new IllegalStateException("Task already scheduled or cancelled");
                task.nextExecutionTime = time;
                task.state = RSLTimerTask.SCHEDULED;
            }

            queue.add(task);
            // Notifies only when the new task is now at the head, since only then could a waiter
            // need to wake sooner.
            if (queue.peek() == task)
                queue.notify();
        }
    }


    private static synchronized int serialNumber() {
        return nextSerialNumber++;
    }


    public void cancel() {
        synchronized(queue) {
            thread.newTasksMayBeScheduled = false;
            queue.clear();
            queue.notify();  // In case queue was already empty.
        }
    }

    @SuppressWarnings("ConstantConditions")
    public int purge() {
        // Every queued task goes back to VIRGIN and the queue is emptied; the returned count stays
        // 0 in every case.
        int result = 0;    
        synchronized(queue) {
            for (RSLTimerTask task : queue) {
                task.reset();
            }
            queue.clear();
        }    
        return result;
    }

    protected void remove(RSLTimerTask task) {
    	synchronized(queue) {
    		// PriorityQueue.remove matches by equals, which RSLTimerTask does not override, so
    		// only this exact task is removed; a task that is not queued is left as is.
    		boolean removed = queue.remove(task);
    		if (removed) {
    			task.reset();
   				queue.notify();  //make sure waiting threads see changes
    		}
    	}
    }

    public void reschedule(RSLTimerTask task,long delay) {
        synchronized(queue) {
            // cancel takes the task off the queue and marks it CANCELLED, and reset returns it to
            // VIRGIN so schedule accepts it again; holding the queue lock keeps the three steps
            // together for other code that locks the queue.
            task.cancel();
            task.reset();
            schedule(task,delay);
        }
    }

    public void schedule(RSLTimerTask task,long delay) {
        if (delay < 0) 
        	throw new IllegalArgumentException("Negative delay.");
        // Example: a delay of 500 at current time T schedules the task for T+500.
        sched(task,  System.currentTimeMillis() + delay);
    }

    public void schedule(RSLTimerTask task, Date time) {
        sched(task, time.getTime());
    }
}
