/*
 * Represents one match-up user and converts it to and from the server's binary form: name, tag,
 * level and rank, then a length-prefixed profile block parsed by a handler from MatchUpManager.
 * The level is held in a UserEntry obtained for the name and level. The friend and muted flags are
 * copied from the settings lists when a user is built from a name or a stream, and are not
 * refreshed afterwards. Ordering, equality and the hash all use the name alone.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.MathUtil;
import com.raltavel.util.Labeled;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MatchUpUser implements Labeled, Comparable {

    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_IN_GAME = 2;

    public String name = "";
    public String tag = "";

    public UserEntry status;
    public int rank;

    public UserBoundPacket profile;

    public boolean isFriend;
    public boolean isMuted;


    public MatchUpUser() {
    }

    public MatchUpUser(String name) {
        this(name, "");
    }

    /**
     * Reads the settings friend and mute lists, so those must already be loaded.
     */
    public MatchUpUser(String name, String tag) {
        this.name = name;
        this.tag = tag;
        this.isFriend = RSLMatchUpMainApp.rslMatchUpSettings.isFriend(this.name);
        this.isMuted = RSLMatchUpMainApp.rslMatchUpSettings.isMuted(this.name);
    }

    public MatchUpUser(DataInputStream dataInput) throws IOException {
        readFrom(dataInput);
        this.isFriend = RSLMatchUpMainApp.rslMatchUpSettings.isFriend(this.name);
        this.isMuted = RSLMatchUpMainApp.rslMatchUpSettings.isMuted(this.name);
    }

    public int getLevel() {
        return (status == null) ? 0 : status.level;
    }

    public int compareByName(MatchUpUser player2) {
        return MathUtil.compareStrings(name, player2.name);
    }

    /**
     * A new UserEntry is obtained only when there is none or the level differs, so repeating the
     * same level keeps the existing entry.
     */
    public void setLevel(int level) {
        if (status == null || status.level != level) {
            status = UserEntry.obtain(name, level);
        }
    }

    @Override
    public void readFrom(DataInputStream dataInput) throws IOException {
        name = dataInput.readUTF();
        tag = dataInput.readUTF();
        status = UserEntry.obtain(name, dataInput.readInt());

        rank = dataInput.readInt();

        profile = MatchUpManager.getInstance().createHandler();
        profile.setOwner(this);

        int profileLength = dataInput.readInt();
        // The block is copied in chunks of at most 4096 bytes, so the profile parser cannot read
        // past its block; 10000 bytes, for example, arrive as 4096, 4096 and 1808. If the stream
        // ends early, the bytes read so far are parsed.
        if (profileLength > 0) {
            ByteArrayOutputStream profileBytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[Math.min(profileLength, 4096)];
            int remaining = profileLength;
            while (remaining > 0) {
                int count = dataInput.read(chunk, 0, Math.min(remaining, chunk.length));
                if (count <= 0) {
                    break;
                }
                profileBytes.write(chunk, 0, count);
                remaining -= count;
            }
            byte[] profileBuffer = profileBytes.toByteArray();
            ByteArrayInputStream bufferStream = new ByteArrayInputStream(profileBuffer);
            DataInputStream newDataInput = new DataInputStream(bufferStream);
            profile.readFrom(newDataInput);
        }
    }

    @Override
    public void writeTo(DataOutputStream dataOutput) throws IOException {
        dataOutput.writeUTF(name);
        dataOutput.writeUTF(tag);
        dataOutput.writeInt((status == null) ? 0 : status.level);
        dataOutput.writeInt(rank);

        // The profile is written to a buffer first so its byte count can precede it, which matches
        // what readFrom expects. With no profile, the length is written as 0.
        if (profile != null) {
            ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
            DataOutputStream newDataInput = new DataOutputStream(bufferStream);
            profile.writeTo(newDataInput);
            byte[] profileBuffer = bufferStream.toByteArray();
            dataOutput.writeInt(profileBuffer.length);
            dataOutput.write(profileBuffer, 0, profileBuffer.length);
        } else {
            dataOutput.writeInt(0);
        }
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((MatchUpUser) o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact same class, so a subclass instance never equals a MatchUpUser with
        // the same name.
        if (o == null || getClass() != o.getClass())
            return false;

        final MatchUpUser that = (MatchUpUser) o;
        return compareByName(that) == 0;
    }

    @Override
    public int hashCode() {
        return (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RSLUser " + name;
    }
}
