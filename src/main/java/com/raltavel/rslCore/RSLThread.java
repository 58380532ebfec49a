/*
 * Thread subclass whose no-argument constructor makes a daemon thread, one that does not keep the
 * JVM running.
 */
package com.raltavel.rslCore;

public class RSLThread extends Thread {
    public RSLThread() {
        this(true);
    }

    public RSLThread(boolean daemon) {
        setDaemon(daemon);
    }
}
