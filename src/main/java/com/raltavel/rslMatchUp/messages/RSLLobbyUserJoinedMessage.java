/*
 * Reads one user with the RSLUser stream constructor and passes it to onAddUserToLobby, with no
 * match check.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLLobbyUserJoinedMessage implements RSLInputMessage  {		
	public boolean readMessage(DataInputStream stream) throws IOException {
		RSLUser mUser = new RSLUser(stream);					
		RSLMatchUp.get().onAddUserToLobby(mUser);			
		return true;
	}			
}
