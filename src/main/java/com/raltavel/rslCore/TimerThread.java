package com.raltavel.rslCore;

import java.util.PriorityQueue;

class TimerThread extends Thread {
	boolean newTasksMayBeScheduled = true;
	private PriorityQueue<RSLTimerTask> queue;

	TimerThread(PriorityQueue<RSLTimerTask> queue) {
		this.queue = queue;

		// Daemon thread, so a pending timer never keeps the process alive on its own.
		setDaemon(true);
	}

	/**
	 * The main timer loop: waits for the earliest task to become due and runs it.
	 */
	private void mainLoop() {
		while (true) {
			try {
				RSLTimerTask task;
				boolean taskFired;

				synchronized(queue) {
					// Wait for queue to become non-empty
					while (queue.isEmpty() && newTasksMayBeScheduled) {
						queue.wait();
					}
					// The queue can only be empty here once newTasksMayBeScheduled is false, which
					// ends the loop.
					if (queue.isEmpty()) {
						break;
					}
					long currentTime, executionTime;
					task = queue.peek();
					synchronized (task.lock) {
						// State 3: task was cancelled
						if (task.state == 3) {
							queue.poll();
							task.reset();
							continue; // No action required, poll queue again
						}

						currentTime = System.currentTimeMillis();
						executionTime = task.nextExecutionTime;
						taskFired = (executionTime <= currentTime);

						if (taskFired) {
							queue.poll();
							// State 2: task is being executed
							task.state = 2;
						}
					}
					if (!taskFired) { // Task hasn't yet fired; wait
						// wait() releases the queue lock, so a scheduler can add an earlier task
						// and notify to re-evaluate.
						queue.wait(executionTime - currentTime);
					}
				}
				// Runs outside the queue lock so a slow task doesn't block scheduling.
				if (taskFired) {
					task.run();
					task.reset();
				}
			} catch (InterruptedException e) {
				// Interrupted while waiting; poll the queue again
			}
		}
	}

	public void run() {
		try {
			mainLoop();
		} finally {
			// Someone killed this Thread, behave as if Timer cancelled
			synchronized(queue) {
				// Reached on normal exit or an escaping exception; after this nothing more is
				// queued.
				newTasksMayBeScheduled = false;
				queue.clear();
			}
		}
	}
}
