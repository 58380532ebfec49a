/*
 * Counts down from a total given to start, reporting total minus the StopWatch's elapsed time,
 * which turns negative once time runs out.
 */
package com.raltavel.rslCore;

public class CountdownTimer extends StopWatch {
	private long totalTime;

	public int getTimeRemaining() {
		return (int) (totalTime - getElapsedTime());
	}

	public void start(int totalTime) {
		this.totalTime = totalTime;
		super.start();
	}
}
