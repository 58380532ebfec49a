/*
 * Restores a match's game state from a length-prefixed blob once the match id matches the current
 * match. The blob is copied into a buffer and then read in a fixed order: the active user names,
 * the NetRand state, all RSLUserId events and then the match's own game state. A byte count of
 * zero or less skips all of it.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLUserId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RSLGameStateMessage implements RSLInputMessage {

	public boolean readMessage(DataInputStream stream) throws IOException {
		long matchId = stream.readLong();
		RSLMatch mMatch = RSLMatchUp.get().getCurrentMatch();  
		if( mMatch!=null && mMatch.matchId == matchId ) {
			int numBytes = stream.readInt(); 
			if( numBytes>0 ) {
				RSLDebug.println("bytes to read "+numBytes);
				byte[] buffer = readBytes(stream,numBytes);
				ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
				DataInputStream dis = new DataInputStream(bais);
				// This count is the first int inside the blob, not a field of the outer stream.
				int numActiveGuys = dis.readInt();
				for(int i=0;i<numActiveGuys;i++) {
					mMatch.addActiveUser(dis.readUTF());
				}
				NetRand.readState(dis);
				RSLUserId.readAllEvents(dis);
				mMatch.readGameState(dis);
			}
		}else {
			RSLDebug.println("RSLGameStateMessage: Ignoring match "+matchId+" because mine is "+(mMatch==null?"null":""+mMatch.matchId));
		}
		return true;
	}

	/**
	 * Loops because read can return fewer bytes than asked. It copies in chunks of at most 8192
	 * bytes and stops early if the stream ends. For example, 20000 bytes need at least three
	 * reads: 8192, 8192, then 3616.
	 */
	private static byte[] readBytes(DataInputStream stream, int numBytes) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[Math.min(numBytes, 8192)];
		int remaining = numBytes;
		while( remaining > 0 ) {
			int read = stream.read(chunk, 0, Math.min(remaining, chunk.length));
			if( read < 0 )
				break;
			out.write(chunk, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}

}
