/*
 * Holds one queued or transmitted game event: a type, an action code and value for play and
 * end-of-turn events, a seed and checksum for seed and idle events, and an optional byte payload.
 * Each short constructor fills one of these field groups. The stream constructor also copies the
 * stream's remaining bytes into the payload. writeObject and readObject use one fixed field order,
 * so they must change together.
 */
package com.raltavel.armoredStrike;

import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLSerializable;
import com.raltavel.rslCore.RSLSerializationUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ActionEvent implements RSLSerializable {
	public int type;
	public int action;
	public int value;
	public long seed;
	public long checksum;
	/**
	 * Extra data for actions that need it, such as the purchase list. It stays null when none was
	 * given.
	 */
	public byte payload[];
	
	public static String EVENT_TYPE_NAMES[] = {"PLAY","DISCONNECT"};

	public ActionEvent() {}

	public ActionEvent(int type, long seed, long check)
	{
		this.type = type;
		this.seed = seed;
		this.checksum = check;
	}
	public ActionEvent(int type, int action,int value)
	{
		this.type = type;
		this.action = action;
		this.value = value;
	}
	public int getAction()
	{
		return action;
	}
	public int getValue()
	{
		return value;
	}
	
    /**
     * Copies as many bytes as the stream reports available. When none are available, payload stays
     * null.
     */
    public ActionEvent(int type, int action, int value, DataInputStream istream) throws IOException
    {
        this(type,action,value);
	    if(istream != null)
	    {
	    	int length = istream.available();
	    	if(length > 0)
	    	{
	    		payload = new byte[length];
	    		istream.read(payload,0,length);
	    	}
	    }
    }

	@Override
	public String toString()
	{
		// Types 0 and 6 look up ACTION_NAMES by action, so action must be a valid ActionEngine
		// code for them.
		if(type == 0)
			return EVENT_TYPE_NAMES[type] + ": " + ActionEngine.ACTION_NAMES[action ] + " = " + value;
		else if(type == 3)
			return "Seed: " + seed  ;
		else if(type == 1)
			return "DISCONNECT";
		else if(type == 4)
			return "IDLE";
		else if(type == 6)
			return "EndTurn: " + ActionEngine.ACTION_NAMES[action ] + " = " + value;
		else
			return "UNKNOWN";
	}

	@Override
	public void writeObject(DataOutputStream stream) throws IOException {
		RSLDebug.println("Writing event for type " + type);
		// Writes three ints, then two longs, then the payload through RSLSerializationUtils.
		// readObject reads them back in exactly this order.
		stream.writeInt(type);
		stream.writeInt(action);
		stream.writeInt(value);	
		stream.writeLong(seed);
		stream.writeLong(checksum);
		
	     RSLSerializationUtils.writeByteArray(stream,payload);
	}

	@Override
	public void readObject(DataInputStream stream) throws IOException {
		type = stream.readInt();
		action = stream.readInt();
		value = stream.readInt();
		seed = stream.readLong();
		checksum = stream.readLong();	
		payload = RSLSerializationUtils.readByteArray(stream);
		RSLDebug.println("Reading event for type " + type  + " " + action + " " + value);
	}
}
