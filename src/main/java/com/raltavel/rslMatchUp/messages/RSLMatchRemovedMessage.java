/*
 * Passes the removed match's id to onMatchRemoved without checking it against the current match.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslMatchUp.RSLMatchUp;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLMatchRemovedMessage implements RSLInputMessage  {
	
	public boolean readMessage(DataInputStream stream) throws IOException {
		long matchId = stream.readLong();
		
		RSLMatchUp.get().onMatchRemoved(matchId);
		
		return true;
	}	
}
