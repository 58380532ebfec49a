/*
 * Static helpers that write and read length-prefixed arrays, collections and nullable objects over
 * Java data streams. Each read method mirrors a write method, so values must be read in the order
 * they were written. Arrays and collections start with an int count, and a count of 0 is written
 * for both null and empty input and read back as null for arrays. Nullable objects start with a
 * boolean flag, and checkpoint strings let a reader confirm it is still in step with the writer's
 * layout.
 */
package com.raltavel.rslCore;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;

public class RSLSerializationUtils {
    static public void checkpoint(DataInput in, String checkpoint) throws IOException {
        // A mismatch is only logged, and reading then goes on from the current stream position;
        // readUTF itself throws if the stream ends.
        if (!in.readUTF().equals(checkpoint)) {
            RSLDebug.println("ERROR: couldn't read in checkpoint " + checkpoint);
        }
    }

    static public void checkpoint(DataOutput out, String checkpoint) throws IOException {
        out.writeUTF(checkpoint);
    }

    public static boolean[] readBooleanArray(DataInput in) throws IOException {
        boolean[] array;
        int num_items = in.readInt();

        // A zero count gives null rather than an empty array, so an empty array written by
        // writeBooleanArray comes back as null.
        if (num_items == 0) {
            array = null;
        } else {
            array = new boolean[num_items];
            for (int n = 0; n < array.length; n++) {
                array[n] = in.readBoolean();
            }
        }
        return array;
    }

    static public byte[] readByteArray(DataInput in) throws IOException {
        byte[] array;
        int num_bytes = in.readInt();

        if (num_bytes == 0) {
            array = null;
        } else {
            array = new byte[num_bytes];
            // readFully blocks until every byte has arrived and throws EOFException if the stream
            // ends first.
            in.readFully(array, 0, array.length);
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    //need to get class of what's in here
    static public void readCollection(DataInputStream in, Collection collection, Class class_type) throws IOException {
        int num_items = in.readInt();
        try {
            for (int n = 0; n < num_items; n++) {
                RSLSerializable obj = (RSLSerializable) class_type.newInstance();
                obj.readObject(in);
                collection.add(obj);
            }
        } catch (InstantiationException ex) {
            // Reflection failures are rethrown as IOException carrying only the exception text, so
            // callers deal with one exception type.
            throw new IOException(ex.toString());
        } catch (IllegalAccessException ex) {
            throw new IOException(ex.toString());
        }
    }

    static public int[] readIntArray(DataInput in) throws IOException {
        int[] array;
        int num_items = in.readInt();

        if (num_items == 0) {
            array =  null;
        } else {
            array = new int[num_items];
            for (int n = 0; n < array.length; n++) {
                array[n] = in.readInt();
            }
        }
        return array;
    }

    @SuppressWarnings("ReplaceNullCheck")
    static public RSLSerializable readObject(DataInputStream in, Class class_type) throws IOException {
        RSLSerializable obj;

        // The flag written by writeObject tells whether an object body follows; false yields null
        // and reads nothing more.
        if (in.readBoolean()) {
            try {
                obj = (RSLSerializable) class_type.newInstance();
                obj.readObject(in);
            } catch (InstantiationException ex) {
                throw new IOException(ex.toString());
            } catch (IllegalAccessException ex) {
                throw new IOException(ex.toString());
            }
        } else { obj = null; }
        return obj;
    }

    static public void writeBooleanArray(DataOutput out, boolean[] array) throws IOException {
        // Null and empty both write a single 0, which readBooleanArray turns into null.
        if (array == null || array.length == 0) {
            out.writeInt(0);
        } else {
            out.writeInt(array.length);
            for (boolean aArray : array) {
                out.writeBoolean(aArray);
            }
        }
    }

    static public void writeByteArray(DataOutput out, byte[] array) throws IOException {
        if (array == null || array.length == 0) {
            out.writeInt(0);
        } else {
            out.writeInt(array.length);
            // The raw bytes follow the count, which matches readFully in readByteArray.
            out.write(array, 0, array.length);
        }
    }

    static public void writeCollection(DataOutputStream out, Collection collection) throws IOException {
        if (collection == null || collection.size() == 0) {
            out.writeInt(0);
        } else {
            out.writeInt(collection.size());
            // Each element must implement RSLSerializable; its class is not written, so the reader
            // has to supply it to readCollection.
            for (Object aCollection : collection) {
                RSLSerializable obj = (RSLSerializable) aCollection;
                obj.writeObject(out);
            }
        }
    }

    static public void writeIntArray(DataOutput out, int[] array) throws IOException {
        if (array == null || array.length == 0) {
            out.writeInt(0);
        } else {
            out.writeInt(array.length);
            for (int aMap_list : array) {
                out.writeInt(aMap_list);
            }
        }
    }

    @SuppressWarnings("ReplaceNullCheck")
    static public void writeObject(DataOutputStream out, RSLSerializable obj) throws IOException {
        // Writes true and then the body, or false alone, to match the flag test in readObject.
        if (obj != null) {
            out.writeBoolean(true);
            obj.writeObject(out);
        } else {
            out.writeBoolean(false);
        }
    }
}
