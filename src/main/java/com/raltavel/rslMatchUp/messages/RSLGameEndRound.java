/*
 * Reports the end of a round and collects other players' round results. sendEndRound writes the
 * current match id, round number, send time, user name and a results byte array; it expects a
 * current match to exist. readMessage takes snapshots only for the current match id, building an
 * RSLEndRoundSnapShot from the rest of the stream and adding it to the match.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLSerializationUtils;
import com.raltavel.rslMatchUp.RSLEndRoundSnapShot;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RSLGameEndRound implements RSLInputMessage {
	//sent
	
	public static void sendEndRound(RSLMatchUpConnection connection, String userName, int round, byte[] results){
		RSLDebug.println("sending end round");
		RSLMatchUp matchUp = RSLMatchUp.get();

		try {
			RSLMatch match = matchUp.getCurrentMatch();
			RSLOutputMessage endOfRound = new RSLOutputMessage(RSLMatchUpConnection.RSL_GAME_END_ROUND);
			DataOutputStream eorOut = endOfRound.getDataOutputStream();
			eorOut.writeLong(match.matchId);
			eorOut.writeInt(round);
			// Send time in epoch milliseconds, taken when the message is built.
			eorOut.writeLong(System.currentTimeMillis());
			eorOut.writeUTF(userName);
			// The byte layout of the results is whatever RSLSerializationUtils.writeByteArray
			// writes.
			RSLSerializationUtils.writeByteArray(eorOut, results);
			if (connection != null)
				connection.send(endOfRound);
		} catch (IOException e) {
			RSLDebug.printStackTrace(e);
		}
	}
	
	//read
	@Override
	public boolean readMessage(DataInputStream in) throws IOException{
		long matchID = in.readLong();
		RSLMatch match = RSLMatchUp.get().getCurrentMatch();
		if (match != null && match.matchId == matchID){
			// The snapshot constructor reads the remaining fields from the stream itself.
			RSLEndRoundSnapShot shot = new RSLEndRoundSnapShot(in);
			match.addSnapShot(shot);
		}else
			RSLDebug.println("RSLGameEndRound: Ignoring match " + matchID + " because mine is " + (match == null ? "null" : "" + match.matchId));
		return true;
	}

}
