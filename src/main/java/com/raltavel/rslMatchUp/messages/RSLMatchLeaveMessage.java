package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The client sends this to the RSLServer, indicating it wants to leave the match.
 */
public class RSLMatchLeaveMessage implements RSLInputMessage  {
	
	/**
	 * Requests to leave the match passed in over the given connection.
	 */
	public static void requestLeaveMatch(RSLMatchUpConnection connection, RSLMatch match) {
		try {		
			// Sends message 105 with only the match id. Nothing is sent when connection is null,
			// and an IOException is only logged.
			RSLOutputMessage out = new RSLOutputMessage(RSLMatchUpConnection.RSL_MATCH_LEAVE);
			DataOutputStream stream = out.getDataOutputStream();
			stream.writeLong(match.matchId);
			if( connection != null )
				connection.send(out);
		}catch( IOException e ) {
			RSLDebug.printStackTrace( e );
		}
	}
	
	public boolean readMessage(DataInputStream stream) throws IOException {
		long matchId = stream.readLong();
		RSLMatch match = RSLMatchUp.get().getCurrentMatch();
		// A leave reply for another match, or with no current match, is dropped without a log.
		if( match!=null && match.matchId == matchId ) {
			RSLMatchUp.get().onLeaveMatchResponse(matchId);
		}
		return true;
	}
}
