/*
 * Removes a user from the current match and calls onRemoveUserFromMatch when removeUser returns a
 * user.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLMatchRemoveUserMessage implements RSLInputMessage  {
	
	public boolean readMessage(DataInputStream stream) throws IOException {	
		RSLMatch mMatch = RSLMatchUp.get().getCurrentMatch();
		if( mMatch != null ) {
			// The string, int, byte and long are read left to right as removeUser's arguments.
			// With no current match, none of them are read.
			RSLUser mUser = mMatch.removeUser(stream.readUTF(),stream.readInt(),stream.readByte(),stream.readLong());
			if( mUser!=null ) {
				RSLMatchUp.get().onRemoveUserFromMatch(mUser);			
			}
		}
		return true;
	}
}
