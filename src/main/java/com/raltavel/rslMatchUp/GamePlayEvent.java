/*
 * A typed game event with an opaque byte payload, read and written as an int type followed by a
 * byte array through RSLSerializationUtils. readFromStream and writeToStream must keep the same
 * field order to round-trip. getInputStream wraps the payload for reading, and reset rewinds the
 * stream it most recently made.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLSerializationUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GamePlayEvent{
	
	// Event types
	final public static int PLAY        = 0;
	final public static int DISCONNECT  = 1;
	final public static int START       = 2;
	final public static int SEED        = 3;
	final public static int IDLE        = 4;
	final public static int IDLE_CANCEL = 5;
	final public static int END_TURN    = 6;
	
	public int type;
	public byte[] data;
	
	private ByteArrayInputStream bais;
	
	
	public GamePlayEvent(DataInputStream in) throws IOException
	{
		readFromStream(in);
	}
	
	/**
	 * Packs the long into an 8-byte payload starting at offset 0.
	 */
	public GamePlayEvent(int type, long data) {
        this.type = type;
        this.data = new byte[8];
        RSLUtilities.writeLongToByteArray(data, this.data, 0);
	}

    public GamePlayEvent() {
    }

    public GamePlayEvent(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}
	
	/**
	 * Each call builds a new stream over the payload and replaces the one reset acts on; returns
	 * null when there is no payload.
	 */
	public DataInputStream getInputStream() {
		DataInputStream in = null;
		
		if(data != null)
		{
			bais = new ByteArrayInputStream(data);
			in = new DataInputStream(bais);
		}
		
		return in;
	}
	
	public void readFromStream(DataInputStream in) throws IOException {
		type = in.readInt();
		data = RSLSerializationUtils.readByteArray(in);
	}
	
	/**
	 * Rewinds to the start of the payload so it can be read again; does nothing before
	 * getInputStream has made a stream.
	 */
	public void reset(){
		if(bais != null)
			bais.reset();
	}
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("Type = ").append(type);
		builder.append(" Data.length = ").append( (data == null) ? "null" : data.length );
		
		return builder.toString();
	}
	
	public void writeToStream(DataOutputStream out) throws IOException {
		out.writeInt(type);
		RSLSerializationUtils.writeByteArray(out, data);
	}
	
}
