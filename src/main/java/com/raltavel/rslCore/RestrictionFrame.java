/*
 * One rate-limit window: its length in milliseconds, a cap on actions, and the start time and
 * action count that TimeRestriction updates. Only the start time and count are serialized; the
 * window length, cap and note come from the constructor.
 */
package com.raltavel.rslCore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RestrictionFrame implements RSLSerializable {
    int maxActions;
    int timeFrame;
    public long timeFrameStart;
    public int actionsTaken;
    String note;

    public RestrictionFrame(int time_frame_seconds, int max_actions, String note) {
        // Seconds are stored as milliseconds in an int, which overflows above about 2,147,483
        // seconds.
        timeFrame = time_frame_seconds*1000;
        maxActions = max_actions;
        this.note = note;
    }

    public int getActionsTaken() { return actionsTaken; }

    public String getNote() { return note; }

    /**
     * Example: a 60-second window started 45,500 ms ago gives 14,500/1000 = 14; once the window is
     * past, the value goes negative.
     */
    public int getTimeRemaining() { return (int)((timeFrame-(System.currentTimeMillis()-timeFrameStart))/1000); }

    public void readObject(DataInputStream in) throws IOException {
        timeFrameStart = in.readLong();
        actionsTaken = in.readInt();
    }

    public void writeObject(DataOutputStream out) throws IOException {
        out.writeLong(timeFrameStart);
        out.writeInt(actionsTaken);
    }
}
