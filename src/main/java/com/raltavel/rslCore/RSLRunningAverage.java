/*
 * Keeps a fixed-size ring of float readings and averages every slot, including slots never
 * written, which hold 0 or the value given to reset(float). add() overwrites the slot at index and
 * advances index, wrapping back to 0. average(float) adds a reading and then averages.
 */
package com.raltavel.rslCore;

public class RSLRunningAverage {
    private float[] history;
    private int historySize = 4;
    private int index = 0;

    public RSLRunningAverage(int history_size) {
        historySize = history_size;
        history = new float[historySize];
    }

    public void add(float reading) {
        history[index] = reading;
        index++;
        if (index > history.length - 1) {
            index = 0;
        }
    }

    public float average() {
        float sum = 0f;
        for (float aHistory : history) {
            sum += aHistory;
        }
        // Divides by the full buffer length, not by the number of readings added, so with size 4
        // and one reading of 8 the result is 2.
        return sum / history.length;
    }

    public float average(float new_reading) {
        add(new_reading);
        return average();
    }

    /**
     * The latest reading; 0 after reset().
     */
    public float last() {
        // Adding the length before the modulo keeps the slot non-negative when index is 0: with
        // size 4 and index 0, slot 3 is read.
        return history[(index + history.length - 1) % history.length];
    }

    public int getHistorySize() {
        return historySize;
    }

    public void reset() {
        index = 0;
        for (int n = 0; n < history.length; n++) {
            history[n] = 0f;
        }
    }

    public void reset(float starting_value) {
        index = 0;
        for (int n = 0; n < history.length; n++) {
            history[n] = starting_value;
        }
    }
}
