/*
 * Removes a user from the lobby by rslName.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslMatchUp.RSLMatchUp;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLLobbyUserLeftMessage implements RSLInputMessage  {
	public boolean readMessage(DataInputStream stream) throws IOException {
		String rslName = stream.readUTF();
		// The second string is read only to move past it in the stream; its value is not used.
		stream.readUTF();
		RSLMatchUp.get().onRemoveUserFromLobby(rslName);			
		return true;
	}

}
