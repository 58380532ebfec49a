/*
 * Builds and parses the start-turn message for the current match. sendStartTurn writes the current
 * match id, the turn number and the user's rslName. It sends them only when a connection is given.
 * readMessage reads the same three fields and acts only when the id matches the current match.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * @category Game
 * 
 * Indicates that a user's turn has started. Only turns newer than the
 * current match turn are applied.
 */

public class RSLGameStartTurn implements RSLInputMessage {
	
	/**
	 * Fills the match id from getCurrentMatch(), so a current match must exist before calling. An
	 * IOException while writing is printed and nothing is sent.
	 */
	public static void sendStartTurn(RSLMatchUpConnection connection, int turn, RSLUser user) {
		RSLDebug.println("sending start turn "+turn+" "+user.userId);
		RSLMatchUp matchup = RSLMatchUp.get();
		try {
			RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_GAME_START_TURN);
			DataOutputStream stream = message.getDataOutputStream();
			stream.writeLong(matchup.getCurrentMatch().matchId);
			stream.writeInt(turn);
			stream.writeUTF(user.rslName);
			if( connection != null )
				connection.send(message);
		}catch( IOException e ) {
			RSLDebug.printStackTrace( e );
		}
	}
	

	public boolean readMessage(DataInputStream stream) throws IOException {
		long matchId = stream.readLong();
		RSLMatch mMatch = RSLMatchUp.get().getCurrentMatch();  
		if( mMatch!=null && mMatch.matchId == matchId ) {
			int turn = stream.readInt();
			String rslName = stream.readUTF();
			RSLUser user = mMatch.getUser(rslName);
			// A turn not newer than getTurnId() is dropped, as is a name the match doesn't know.
			// For example, turn 4 is ignored when the match is already at turn 5.
			if( user!=null && turn>mMatch.getTurnId() ) {
				mMatch.onStartTurn(user,turn);				
			}
		}else {
			RSLDebug.println("RSLGameEndRound: Ignoring match "+matchId+" because mine is "+(mMatch==null?"null":""+mMatch.matchId));
		}
		return true;
	}
}
