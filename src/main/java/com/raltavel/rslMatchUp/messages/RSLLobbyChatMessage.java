/*
 * Sends lobby chat and shows incoming lobby chat. sendChat writes the message type, the player
 * color and the text, and sends them only when a connection is given. readMessage builds an
 * RSLChatData and adds it to the chat window with 1 as the second argument.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLChatData;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * @category Lobby
 * 
 * Sends a chat to the rest of the lobby.
 * The same message is received when a lobby chat message arrives.
 */

public class RSLLobbyChatMessage implements RSLInputMessage {

	public static void sendChat(RSLMatchUpConnection connection,RSLChatData data) {
		try {
			RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_LOBBY_CHAT);
			DataOutputStream stream = message.getDataOutputStream();			
			stream.writeInt(data.messageType);
			stream.writeInt(data.playerColor);
			stream.writeUTF(data.message);
			if( connection != null )
				connection.send(message);
		}catch( IOException e ) {
			RSLDebug.printStackTrace( e );
		}

	}

	public boolean readMessage(DataInputStream stream) throws IOException {
		// Java evaluates constructor arguments left to right, so the fields are read as int,
		// string, int, string in the order written.
		RSLMatchUpMainApp.mChatWindow.addChatMessage(
				new RSLChatData(stream.readInt(),stream.readUTF(),stream.readInt(),stream.readUTF())
				,1				
		);	

		return true;
	}
}
