/*
 * Requests the start of a match and handles the reply. requestStartMatch sends the match id and
 * the play event at most once per match, guarded by startRequested. For the current match,
 * readMessage reads the success flag, reads the start game ids only on success and reports the
 * flag to onStartMatchResponse.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.GamePlayEvent;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RSLMatchStartMessage implements RSLInputMessage {
		
	/**
	 * Synchronized on the class, so two threads can't both see startRequested as false for the
	 * same match and send twice. The flag is set before writing, so a failed write still blocks
	 * later requests.
	 */
	public static synchronized void requestStartMatch(RSLMatchUpConnection connection ,RSLMatch match, GamePlayEvent playEvent) {
		try {
			if( !match.startRequested ) {
				match.startRequested = true;
				RSLOutputMessage out = new RSLOutputMessage(RSLMatchUpConnection.RSL_MATCH_START);
				DataOutputStream stream = out.getDataOutputStream();
				stream.writeLong(match.matchId);	
				playEvent.writeToStream(stream);
				if( connection != null )
					connection.send(out);
			}
		}catch( IOException e ) {
			RSLDebug.printStackTrace( e );
		}
	}
	
	public boolean readMessage(DataInputStream stream) throws IOException {
		RSLMatchUp mmrInterface = RSLMatchUp.get();  
		RSLMatch mMatch = mmrInterface.getCurrentMatch();
		long matchId = stream.readLong();
		
		if( mMatch != null && mMatch.matchId == matchId  ) {
			boolean success = stream.readBoolean();
			if( success ) {
				mMatch.readStartGameIds(stream);
			}
			mmrInterface.onStartMatchResponse(success);
		}else {
			RSLDebug.println("Error: got a start match for a match I am not in.");
		}
		
		return true;
	}
	


}
