/*
 * Handles the client's start-match reply. Only the match id is read before checking it against the
 * current match.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.GamePlayEvent;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the start game ids and play event of the current match and
 * passes them on to RSLMatchUp.
 */
public class RSLMatchClientStartMessage implements RSLInputMessage {

	public boolean readMessage(DataInputStream stream) throws IOException {
		
		RSLMatchUp matchup = RSLMatchUp.get();
		RSLMatch currentMatch = matchup.getCurrentMatch();
		
		long matchId = stream.readLong();
		// For any other match, the ids and the play event are not read and the rest of the message
		// stays in the stream.
		if( currentMatch!=null &&  currentMatch.matchId == matchId ) {
			// The start game ids come before the play event in the stream, so readStartGameIds
			// must run first.
			currentMatch.readStartGameIds(stream);
			GamePlayEvent playEvent = new GamePlayEvent();
			playEvent.readFromStream(stream);			
			matchup.onClientStartMatchResponse(playEvent);
		}else {
			RSLDebug.println("Got start match for a match I'm not in! "+((currentMatch==null)?"null":""+currentMatch.matchId)+" "+matchId);
		}
		return true;
	}

}
