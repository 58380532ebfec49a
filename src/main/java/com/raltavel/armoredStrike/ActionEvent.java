package com.raltavel.armoredStrike;

import com.raltavel.util.Labeled;
import com.raltavel.util.Log2;
import com.raltavel.util.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ActionEvent implements Labeled {
	public int type;
	public int action;
	public int value;
	public long seed;
	public long checksum;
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
	public void writeTo(DataOutputStream stream) throws IOException {
		Log2.log("Writing event for type " + type);
		stream.writeInt(type);
		stream.writeInt(action);
		stream.writeInt(value);	
		stream.writeLong(seed);
		stream.writeLong(checksum);
		
	     StreamUtil.writeBytes(stream,payload);
	}

	@Override
	public void readFrom(DataInputStream stream) throws IOException {
		type = stream.readInt();
		action = stream.readInt();
		value = stream.readInt();
		seed = stream.readLong();
		checksum = stream.readLong();	
		payload = StreamUtil.readBytes(stream);
		Log2.log("Reading event for type " + type  + " " + action + " " + value);
	}
}
