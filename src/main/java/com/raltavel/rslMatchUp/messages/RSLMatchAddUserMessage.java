/*
 * Adds a user read from the stream to the current match. onAddUserToMatch is called only when
 * addUser returns a non-null user.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLMatchAddUserMessage implements RSLInputMessage  {
	
	public boolean readMessage(DataInputStream stream) throws IOException {
		RSLMatch mMatch = RSLMatchUp.get().getCurrentMatch();
		// With no current match, the user's bytes are left unread.
		if( mMatch != null ) {
			RSLUser mUser = mMatch.addUser(new RSLUser(stream));
			if( mUser!=null ) {
				RSLMatchUp.get().onAddUserToMatch(mUser);
			}
		}
		return true;
	}
}
