/*
 * Sends a create-match request and matches the server's reply to it. The reply is matched on
 * matchCreateId, not on matchId. The reply carries the new matchId, which goes to
 * onCreateMatchResponse together with the success flag.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLMatchCreateMessage implements RSLInputMessage {
	
	/**
	 * The request body is whatever writeForCreate writes. It is sent only when a connection is
	 * given, and an IOException is printed.
	 */
	public static void requestCreateMatch(RSLMatchUpConnection connection,RSLMatch match) {
		try {
			RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_MATCH_CREATE);
			match.writeForCreate(message.getDataOutputStream());
			if( connection != null )
				connection.send(message);
		}catch( IOException e ) {
			RSLDebug.printStackTrace( e );
		}
	}
	
	public boolean readMessage(DataInputStream stream) throws IOException {
		boolean success = stream.readBoolean();
		long matchId = stream.readLong();
		int matchCreateId = stream.readInt();
		
		RSLMatchUp mmrInterface = RSLMatchUp.get();  
		RSLMatch mMatch = mmrInterface.getCurrentMatch();
		if( mMatch != null && mMatch.matchCreateId==matchCreateId ) {
			RSLMatchUp.get().onCreateMatchResponse(success,matchId);
		}else {
			RSLDebug.println("Warning got a create match for a match I am not creating.");
		}
		// Returns the success flag read from the stream, even when the reply was ignored.
		return success;
	}	
}
