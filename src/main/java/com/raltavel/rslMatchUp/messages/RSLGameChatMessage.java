/*
 * Sends and receives in-game chat lines. The outgoing message holds the message type, player
 * colour and text. The incoming one is read as int, text, int, text, built into an RSLChatData and
 * added to the shared chat window.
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

public class RSLGameChatMessage implements RSLInputMessage {
	//sent
	
	public static void sendChat(RSLMatchUpConnection connection, RSLChatData message){
		try {
			RSLOutputMessage chatMessage = new RSLOutputMessage(RSLMatchUpConnection.RSL_GAME_CHAT);
			DataOutputStream chatOut = chatMessage.getDataOutputStream();
			chatOut.writeInt(message.messageType);
			chatOut.writeInt(message.playerColor);
			chatOut.writeUTF(message.message);
			if (connection != null)
				connection.send(chatMessage);
		} catch (IOException e) {
			RSLDebug.printStackTrace(e);
		}
	}
	
	//read
	@Override
	public boolean readMessage(DataInputStream in) throws IOException{
		// Java evaluates arguments left to right, so the stream is read in constructor-argument
		// order: int, UTF, int, UTF.
		RSLChatData message = new RSLChatData(in.readInt(), in.readUTF(), in.readInt(), in.readUTF());
		RSLMatchUpMainApp.mChatWindow.addChatMessage(message, 1);
		return true;
	}
}
