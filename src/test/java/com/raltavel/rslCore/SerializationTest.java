/*
 * Round-trips data through the serialization helpers, NetRand state and the byte buffers that
 * split a stream into length-prefixed frames. The writes carry no type tags, so each read call
 * must match its write call in the same order, as the first test walks through from start to end.
 */
package com.raltavel.rslCore;

import static org.junit.Assert.*;

import java.io.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SerializationTest {
    public static class Item implements RSLSerializable {
        int value;
        String name;
        public Item() { }
        Item(int value, String name) { this.value = value; this.name = name; }
        /**
         * Reads the int and then the name, the order in which writeObject writes them.
         */
        public void readObject(DataInputStream in) throws IOException { value = in.readInt(); name = in.readUTF(); }
        public void writeObject(DataOutputStream out) throws IOException { out.writeInt(value); out.writeUTF(name); }
    }

    @Test
    public void whatIsWrittenReadsBackInOrder() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        RSLSerializationUtils.writeIntArray(out, new int[] {1, -2, Integer.MAX_VALUE});
        RSLSerializationUtils.writeByteArray(out, new byte[] {0, -1, 127});
        RSLSerializationUtils.writeBooleanArray(out, new boolean[] {true, false});
        // An empty array is written here, and the reader returns null for it, not a zero-length
        // array.
        RSLSerializationUtils.writeIntArray(out, new int[0]);
        // The checkpoint label reads back at its place in the stream with a plain readUTF.
        RSLSerializationUtils.checkpoint(out, "CP1");
        RSLSerializationUtils.writeObject(out, new Item(7, "seven"));
        RSLSerializationUtils.writeObject(out, null);
        RSLSerializationUtils.writeCollection(out, Arrays.asList(new Item(1, "a"), new Item(2, "b")));
        NetRand.seedNetRand(99);
        NetRand.getNetRand(0, 10);
        // After seed 99 and one draw, the state reads back as two longs, 99 and then 1.
        NetRand.writeState(out);

        DataInputStream in = new DataInputStream(new RSLByteArrayInputStream(bytes.toByteArray()));
        assertArrayEquals(new int[] {1, -2, Integer.MAX_VALUE}, RSLSerializationUtils.readIntArray(in));
        assertArrayEquals(new byte[] {0, -1, 127}, RSLSerializationUtils.readByteArray(in));
        assertTrue(Arrays.equals(new boolean[] {true, false}, RSLSerializationUtils.readBooleanArray(in)));
        assertNull("an empty array reads back as null", RSLSerializationUtils.readIntArray(in));
        assertEquals("CP1", in.readUTF());
        Item item = (Item) RSLSerializationUtils.readObject(in, Item.class);
        assertEquals(7, item.value);
        assertEquals("seven", item.name);
        assertNull(RSLSerializationUtils.readObject(in, Item.class));
        List<Item> items = new ArrayList<Item>();
        RSLSerializationUtils.readCollection(in, items, Item.class);
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);
        assertEquals(99L, in.readLong());
        assertEquals(1L, in.readLong());
        // -1 shows that every byte written was read back.
        assertEquals(-1, in.read());
    }

    /** Frames of 4-byte length + body, fed in 100-byte reads, read back the way the connection reads them. */
    @Test
    public void inputBufferReassemblesFramesAcrossPartialReads() throws IOException {
        // The sizes include 0 and several above the 100-byte reads, so one frame can span many
        // reads and one read can hold parts of two frames.
        int[] sizes = {10, 1500, 3, 900, 2000, 0, 50};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int size : sizes) {
            out.writeInt(size);
            // Byte i of a body is (size + i) cut to a byte, so a byte taken from the wrong place
            // fails the check.
            for (int i = 0; i < size; i++) out.writeByte(size + i);
        }
        // Each read hands back at most 100 bytes, however many were asked for.
        InputStream socket = new ByteArrayInputStream(bytes.toByteArray()) {
            @Override public synchronized int read(byte[] b, int off, int len) { return super.read(b, off, Math.min(len, 100)); }
        };

        RSLInputBuffer buffer = new RSLInputBuffer();
        RSLByteArrayInputStream stream = new RSLByteArrayInputStream();
        DataInputStream data = new DataInputStream(stream);
        for (int size : sizes) {
            while (buffer.available() < 4) buffer.addData(socket, 4);
            // consume moves the next n bytes into the stream in place of what it held, so after
            // each frame the stream reads -1.
            buffer.consume(stream, 4);
            assertEquals(size, data.readInt());
            while (buffer.available() < size) buffer.addData(socket, size);
            buffer.consume(stream, size);
            for (int i = 0; i < size; i++) assertEquals((byte) (size + i), data.readByte());
            assertEquals(-1, data.read());
        }
        assertEquals(0, buffer.available());
    }

    @Test
    public void wrapReadsOnlyTheGivenRangeAndResetsToItsStart() throws IOException {
        RSLByteArrayInputStream stream = new RSLByteArrayInputStream();
        // Offset 4 with a length of 100 runs past the end, and after one read 5 bytes remain, so
        // the range stops at the array's end.
        stream.wrap(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, 4, 100);
        assertEquals(4, stream.read());
        assertEquals(5, stream.available());
        // reset returns to the wrapped start, offset 4, not to index 0.
        stream.reset();
        assertEquals(4, stream.read());
        stream.wrap(new byte[] {9});
        assertEquals(9, stream.read());
        assertEquals(-1, stream.read());
    }
}
