package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Used when the client wants to join a match. The client sends the id of
 * the match it wants to join.
 */
public class RSLMatchJoinMessage implements RSLInputMessage  {
	
	/**
	 * Requests to join the match passed in over the given connection.
	 */
	public static void requestJoinMatch(RSLMatchUpConnection connection, RSLMatch match) {
		try {
			// Only the match id is sent, as message 103.
			RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_MATCH_JOIN);								
			DataOutputStream stream = message.getDataOutputStream();
			stream.writeLong(match.matchId);
			if( connection != null )
				connection.send(message);
		}catch( IOException e ) {
			RSLDebug.printStackTrace( e );
		}
	}
	
	
	public boolean readMessage(DataInputStream stream) throws IOException {
		long matchId = stream.readLong();			
		RSLMatch mMatch = RSLMatchUp.get().getCurrentMatch();
		if( mMatch != null && mMatch.matchId == matchId ) {
			
			// On failure, a second flag says whether the match was full. On success, isfull stays
			// true and no such flag is read.
			boolean success = stream.readBoolean();
			boolean isfull = true;
			if( !success ) {				
				isfull = stream.readBoolean();
			}
			if( success ) {
				// Success layout: game state, local joiner id, then the user list.
				int gameState = stream.readInt();
				RSLMatchUp.get().localUser.setJoinerId(stream.readInt());
				RSLDebug.println("Setting localUser joiner id "+RSLMatchUp.get().localUser.userId);
				int numUsers = stream.readInt();
				for(int i=0;i<numUsers;i++) {
					RSLUser mUser = new RSLUser(stream);
					// The local user is replaced by the existing localUser, so the match holds
					// that instance.
					if( mUser.equals(RSLMatchUp.get().localUser) ) {
						mUser = RSLMatchUp.get().localUser;
					}
					mMatch.addUser(mUser);
				}
				// For a game in play, the chat window and match are set up only after every user has
				// been added.
				if( gameState == RSLMatch.PLAYING ) {
					RSLMatchUpMainApp.mChatWindow.joinMatch(mMatch);
					mMatch.joiningInProgressGame();
				}
			}
			
			RSLMatchUp.get().onJoinMatchResponse(success,isfull);
		}else {
			RSLDebug.println("Error: Got a join message for a match im not a part of.");
		}
		return true;
	}
		
}
