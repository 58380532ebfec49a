/*
 * Contract for objects that write their own fields to a data stream and read them back in the same
 * order; RSLSerializationUtils builds them with class_type.newInstance() and then calls
 * readObject.
 */
package com.raltavel.rslCore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface RSLSerializable {
    public void readObject(DataInputStream in) throws IOException;
    public void writeObject(DataOutputStream out) throws IOException;
}
