/*
 * Holds one match round, with its number, seed, active users, users waiting to join, and an opaque
 * extra payload, and reads or writes it in a fixed binary order. readFrom and writeTo must stay
 * mirror images: int round, long seed, counted user entries, counted pending entries, then
 * extraData through StreamUtil.
 */
package com.raltavel.rslMatchUp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.raltavel.util.StreamUtil;

public class MatchRound {
	public int roundNumber;
	public long seed;
	public ArrayList <UserEntry> users;
	public ArrayList <UserEntry> pendingUsers; // currently waiting to be added
	public byte[] extraData;
	
	/**
	 * Leaves both lists null, and writeTo dereferences them, so they must be assigned or read in
	 * before writing.
	 */
	public MatchRound() {
		
	}
	
	public MatchRound( DataInputStream in ) throws IOException {
		readFrom( in );
	}
	
	public void readFrom( DataInputStream in ) throws IOException {
		roundNumber = in.readInt();
		seed = in.readLong();
		
		// Fresh lists replace any earlier contents, so reading twice does not mix rounds.
		users = new ArrayList<UserEntry>();
		pendingUsers = new ArrayList<UserEntry>();
		
		int count = in.readInt();
		for( int i = 0; i < count; i++ ) {
			// Each entry is a UTF name followed by an int account id; UserEntry.writeTo must emit
			// the same order.
			String rslName = in.readUTF();
			int accountId = in.readInt();
			users.add( UserEntry.create( rslName, accountId ));
		}
		
		count = in.readInt();
		for( int i = 0; i < count; i++ ) {
			String rslName = in.readUTF();
			int accountId = in.readInt();
			pendingUsers.add( UserEntry.create( rslName, accountId ));
		}
		
		extraData = StreamUtil.readBytes( in );
	}
	
	public void writeTo( DataOutputStream out ) throws IOException {
		out.writeInt( roundNumber );
		out.writeLong( seed );
		
		out.writeInt( users.size() );
		for( UserEntry u : users ) {
			u.writeTo( out );
		}
		out.writeInt( pendingUsers.size() );
		for( UserEntry u : pendingUsers ) {
			u.writeTo( out );
		}
		StreamUtil.writeBytes( out, extraData );
	}
	
	@Override
	public String toString() {
		String retval = "Round " + roundNumber + " seed " + seed + "\n";
		retval += "users = ";
		for( UserEntry entry : users ) {
			retval += entry + " ";
		}
		retval += "\nusers being added ";
		for( UserEntry entry : pendingUsers ) {
			retval += entry + " ";
		}		
		return retval;
	}
}
