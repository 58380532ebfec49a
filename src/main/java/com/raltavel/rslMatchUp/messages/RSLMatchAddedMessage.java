/*
 * Creates an instance of rslMatchClass, fills it with readForList and passes it to onMatchAdded.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * RSLServer has added a match to the lobby
 */

public class RSLMatchAddedMessage implements RSLInputMessage{
	
	public boolean readMessage(DataInputStream stream) throws IOException {
		try {
			// If the class can't be instantiated, the exception is printed, the match bytes stay
			// unread and onMatchAdded is not called.
			RSLMatch match =  (RSLMatch) RSLMatchUp.get().rslMatchClass.newInstance();
			match.readForList(stream);
			RSLMatchUp.get().onMatchAdded(match);
		}catch( IllegalAccessException e ) {
			RSLDebug.printStackTrace( e );
		}catch( InstantiationException e ) {
			RSLDebug.printStackTrace( e );			
		}		
		return true;
	}	
}
