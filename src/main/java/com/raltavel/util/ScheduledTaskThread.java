/*
 * A daemon worker that runs tasks from a shared PriorityQueue, which is also the monitor that
 * producers must notify. It waits while the queue is empty, drops head tasks in state 3, and runs
 * the head once its dueTime has passed, otherwise waiting until then. Each task's state is changed
 * under its own lock, but run() and finish() are called after the queue lock is released.
 */
package com.raltavel.util;

import java.util.PriorityQueue;

class ScheduledTaskThread extends Thread {

    private PriorityQueue<ScheduledTask> queue;
    boolean running = true;

    ScheduledTaskThread(PriorityQueue<ScheduledTask> q) {
        queue = q;
        setDaemon(true);
    }

    private void processQueue() {
    	
        while (true) {
        	ScheduledTask next = null; boolean runTask = false;long nextTime = 0;long now = 0;
            // An InterruptedException from either wait is swallowed and only restarts the loop,
            // which rechecks the queue.
            try {
                synchronized (queue) {
                	
                    while (queue.isEmpty() && running) {
                        queue.wait();
                    }
                    
                    // Reached only when running is false, which ends the loop and the thread.
                    if (queue.isEmpty()) {
                        return;
                    }
                    
                    next = queue.peek();
                    synchronized (next.lock) {
                    	
                        // state 3: canceled, drop without running
                        if (next.state == 3) {
                            queue.poll();
                            next.finish();
                            continue;
                        }else{
	
		                        nextTime = next.dueTime;
		                        now = System.currentTimeMillis();
		                        runTask = nextTime <= now;
		                        if(runTask) {
		                            queue.poll();
		                            next.state = 2;
		                        }
                        }
                        
                    }
                    // Here nextTime is strictly after now, so the wait is never 0, which would
                    // mean waiting with no timeout.
                    if(!runTask) queue.wait(nextTime - now);
                }
                
                if(runTask) {
                	next.run();
                	next.finish();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void run() {
        try {
            processQueue();
        } finally {
            // Also reached when a task throws, so any remaining tasks are discarded and running is
            // cleared.
            synchronized (queue) {
                running = false;
                queue.clear(); 
            }
        }
    }
}
