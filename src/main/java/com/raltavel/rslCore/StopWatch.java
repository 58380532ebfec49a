/*
 * Measures wall-clock time in milliseconds with pause and resume. totalElapsedTime holds the time
 * from earlier running spans, startTime marks the current span, and getElapsedTime adds the two
 * while running. tick() separately returns the time since its previous call. Static helpers format
 * a millisecond count as minutes:seconds or as seconds.tenths.
 */
package com.raltavel.rslCore;

public class StopWatch {
    private long startTime;
    private long lastTickTime;
    private long totalElapsedTime;
    private long elapsedTime;

    public boolean running = false;
    public boolean paused = false;

    public static String getTimeInMinSecs(long elapsed_time) {
        long mins = (elapsed_time/1000)/60;
        long secs = (elapsed_time/1000) % 60;
        // Example: 125,000 ms gives mins 2 and secs 5, so "2:05".
        return mins + ((secs < 10) ? ":0" + secs : ":" + secs);
    }

    /**
     * Example: 12,345 ms gives "12.3"; tenths are cut off, not rounded.
     */
    public static String getTimeString(long elapsed_time) { return ((elapsed_time/1000) + "." + ((elapsed_time%1000)/100)); }

    /**
     * The cast to int binds before the division, so values above Integer.MAX_VALUE milliseconds
     * wrap.
     */
    public static void getTimeString(RSLStringBuilder buf, long elapsed_time) { buf.append((int)elapsed_time/1000).append('.').append((int)elapsed_time%1000/100); }

    public int getElapsedTime() {
        int result;
        if (running) {
            // The value is stored so that calls after stop or pause return the frozen figure.
            elapsedTime = totalElapsedTime + (System.currentTimeMillis()-startTime);
            result = (int)elapsedTime;
        } else {
            result = (int)elapsedTime;
        }
        return result;
    }

    public String getTimeInMinSecs() { return getTimeInMinSecs(getElapsedTime()); }

    public String getTimeString() { return getTimeString(getElapsedTime()); }

    public boolean isPaused() { return paused; }

    public boolean isRunning() { return running; }

    public void pause() {
        // Folds the current span into the total before stopping, so resume can begin a new span.
        if (running) { totalElapsedTime = getElapsedTime(); }
        running = false;
        paused = true;
    }

    public void resume() {
        paused = false;
        if (!running) {
            startTime = System.currentTimeMillis();
            lastTickTime = startTime;
            running = true;
        }
    }

    public void start() {
        // Clearing running first makes resume start a new span from the current time.
        running = false;
        elapsedTime = 0;
        totalElapsedTime = 0;
        resume();
        lastTickTime = startTime;
    }

    public int stop() {
        int result = getElapsedTime();
        running = false;
        paused = false;
        return result;
    }

    public int tick() {
        long this_tick = System.currentTimeMillis();
        // The first call after start measures from the start time.
        int elapsed_time = (int)(this_tick-lastTickTime);
        lastTickTime = this_tick;
        return elapsed_time;
    }
}
