/*
 * Holds the state carried across a round boundary, namely the round id, random seed, users active
 * now, users to activate and opaque extra game data, and converts it to and from a binary stream.
 * readFromStream must consume fields in exactly the order writeToStream emits them.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.rslCore.RSLSerializationUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RSLEndRoundSnapShot {
    public int roundId;
    public ArrayList<RSLUserId> activeUsers;
    public ArrayList<RSLUserId> usersToActivate;
    public byte[] extraGameData;
    public long seed;

    public RSLEndRoundSnapShot() {
    }

    public RSLEndRoundSnapShot(DataInputStream dis) throws IOException {
        readFromStream(dis);
    }

    /**
     * The lists are recreated on each read, so one object can be reread. Java evaluates arguments
     * left to right, so each user's string is read before its int, and this pair must match what
     * RSLUserId.writeObject writes.
     */
    public void readFromStream(DataInputStream dis) throws IOException {
        roundId = dis.readInt();
        seed = dis.readLong();
        activeUsers = new ArrayList<RSLUserId>();
        usersToActivate = new ArrayList<RSLUserId>();
        int iMax = dis.readInt();
        for (int i = 0; i < iMax; ++i) {
            activeUsers.add(RSLUserId.get(dis.readUTF(), dis.readInt()));
        }
        iMax = dis.readInt();
        for (int i = 0; i < iMax; ++i) {
            usersToActivate.add(RSLUserId.get(dis.readUTF(), dis.readInt()));
        }
        extraGameData = RSLSerializationUtils.readByteArray(dis);
    }

    @Override
    public String toString() {
        String s = "Round " + roundId + " seed " + seed;
        s += "\nusers = ";
        for (RSLUserId user : activeUsers) {
            s += user + " ";
        }
        s += "\nusers being added ";
        for (RSLUserId user : usersToActivate) {
            s += user + " ";
        }
        return s;
    }

    /**
     * Both lists must be set before writing, because the no-argument constructor leaves them null.
     */
    public void writeToStream(DataOutputStream dos) throws IOException {
        dos.writeInt(roundId);
        dos.writeLong(seed);
        dos.writeInt(activeUsers.size());
        for (RSLUserId user : activeUsers) {
            user.writeObject(dos);
        }
        dos.writeInt(usersToActivate.size());
        for (RSLUserId user : usersToActivate) {
            user.writeObject(dos);
        }
        RSLSerializationUtils.writeByteArray(dos, extraGameData);
    }
}
