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
 * @category Game
 * 
 * Tells the client that the user has been idle. This is a two part handshake:
 * on the first alert the client sends the alert back asking for confirmation,
 * and only when the confirmation arrives does the user go idle.
 */

public class RSLIdleAlert implements RSLInputMessage  {
		  
	public boolean readMessage(DataInputStream stream) throws IOException {
		long matchId = stream.readLong();
		int turnId = stream.readInt();
		boolean isResponse = stream.readBoolean();
		RSLMatch match = RSLMatchUp.get().getCurrentMatch();
		if( match!=null && matchId == match.matchId   ) {
			// Alerts for the current or a later turn are acted on. An older turn id is only
			// logged.
			if( turnId>=match.getTurnId() ) {
			
				// First alert: send match id and turn back as message 308 with the response flag
				// set, asking for confirmation.
				if( !isResponse ) {
					RSLDebug.println("I've been told I'm idle, asking for confirmation");
					RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_IDLE_ALERT);
					DataOutputStream outStream = message.getDataOutputStream();
					outStream.writeLong(matchId);
					outStream.writeInt(turnId);
					outStream.writeBoolean(true);
					if( RSLMatchUp.get().connection!=null )
						RSLMatchUp.get().connection.send(message);
				}else {
					RSLDebug.println("Idle confirmed");
					// Only the confirmed echo marks the user idle.
					RSLMatchUp.get().userGoneIdle(turnId);
				}
			}else {
				RSLDebug.println("Telling me to go idle, but the turn id is old "+turnId+" "+match.getTurnId());				
			}
		}else {
			RSLDebug.println("RSLIdleAlert: Ignoring match "+matchId+" because mine is "+(match==null?"null":""+match.matchId));
		}
		return true;
	}
}
