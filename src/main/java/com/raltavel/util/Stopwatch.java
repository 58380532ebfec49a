/*
 * Measures wall-clock time in milliseconds with pause and resume, and formats it as seconds text
 * or minutes-and-seconds text. Time from earlier runs is kept in accumulated and added to the
 * current run since startTime. getElapsed caches the total so the stopped or paused value can be
 * read back.
 */
package com.raltavel.util;

public class Stopwatch {
    private long startTime;
    private long accumulated;
    private long lapStart;
    
    private long elapsedMillis;
    public boolean running = false;
    public boolean paused = false;

    /**
     * Format milliseconds into seconds.tenths text
     * @param ms  milliseconds to format
     * @return seconds.tenths text
     */
    static public String formatSeconds(long ms) {
        // 12345 ms gives "12.3": the tenths digit is truncated, not rounded.
        return (ms / 1000) + "." + ((ms % 1000) / 100);
    }

    static public void appendSeconds(TextBuilder build, long ms) {
        // The long is cast to int before dividing, so values over Integer.MAX_VALUE ms wrap.
        build.append((int)ms / 1000).append('.').append(((int)ms % 1000) / 100);
    }

    /**
     * Format milliseconds into M:SS clock text
     * @param ms  milliseconds to format
     * @return M:SS text
     */
    static public String formatClock(long ms) {
        final long s = ms / 1000;
        final long h = s / 60;
        final long m = s % 60;
        // 125000 ms gives "2:05". Minutes are not folded into hours, so one hour reads "60:00".
        return h + ((m < 10 )?":0":":") + m;
    }

    public void reset() {
        running = false;
        // running is cleared first so that start() takes a fresh startTime.
        elapsedMillis = accumulated = 0L;
        start();
        lapStart = startTime;
    }

    public int stop() {
        int elapsed = getElapsed();
        running = false;
        paused = false;
        return elapsed;
    }

    public void pause() {
        // Banks the time so far, and the next start() adds new time on top of it.
        if (running)
            accumulated = getElapsed();
        running = false;
        paused = true;
    }

    public void start() {
        paused = false;
        if (!running) {
            startTime = System.currentTimeMillis();
            lapStart = startTime;
            running = true;
        }
    }

    public int getElapsed() {
        // The int cast wraps once the total passes Integer.MAX_VALUE ms, about 24.8 days.
        return running ? (int)(elapsedMillis = accumulated + System.currentTimeMillis() - startTime) : (int)elapsedMillis;
    }

    public int lapMillis() {
        final long now = System.currentTimeMillis();
        // Measured from the last lap, start or reset, whether or not the watch was paused in
        // between.
        int lap = (int)(now - lapStart);
        lapStart = now;
        return lap;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getSecondsText() {
        return formatSeconds(getElapsed());
    }

    public String getClockText() {
        return formatClock(getElapsed());
    }

}
