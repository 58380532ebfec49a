/*
 * Relays game-play events for the current match. sendGamePlay writes the match id before the
 * event. While the match is paused waiting for joiners it queues the message on the match;
 * otherwise it sends it at once. It does nothing when there is no match. readMessage takes only
 * messages for the current match and passes the id string, action code and optional payload to
 * onGamePlayMessage. It returns false for any other match.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.GamePlayEvent;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class RSLGamePlayMessage implements RSLInputMessage {
	
	//sent
	public static void sendGamePlay(RSLMatchUpConnection connection, GamePlayEvent event){
		RSLMatchUp matchUp = RSLMatchUp.get();
		try {
			RSLMatch match = matchUp.getCurrentMatch();
			if (match != null){
				RSLOutputMessage gamePlay = new RSLOutputMessage(RSLMatchUpConnection.RSL_GAME_PLAY);
				DataOutputStream gamePlayOut = gamePlay.getDataOutputStream();
				gamePlayOut.writeLong(match.matchId);
				event.writeToStream(gamePlayOut);
				// While paused for joiners the built message goes to the match's queue instead of
				// the connection.
				if (match.isPausedWaitingForJoiners()){
					RSLDebug.println("enqueueMessageToSend " + event);
					match.enqueueMessageToSend(gamePlay);
				}else
					if (connection != null)
						connection.send(gamePlay);
			}
		} catch (IOException e) {
			RSLDebug.printStackTrace(e);
		}
	}
	
	//read
	@Override
	public boolean readMessage(DataInputStream in) throws IOException{
		RSLMatch match = RSLMatchUp.get().getCurrentMatch();
		long matchID = in.readLong();
		if (match != null && match.matchId == matchID){
			String id = in.readUTF();
			int action = in.readInt();
			byte data[] = null;
			int length = in.readInt();
			// A length of zero or less gives a null payload, not an empty array.
			if (length > 0){
				data = readBytes(in, length);
			}
			RSLMatchUp.get().onGamePlayMessage(id, action, data);
			return true;	
		}else{
			RSLDebug.println("Got game play for a match I'm not in! " + (match == null ? "null" : "" + match.matchId) + " " + matchID);
		}
		return false;
	}

	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		// The buffer is capped at 8192 bytes, so a large declared length is copied in chunks:
		// 20000 bytes takes at least three reads of at most 8192 each.
		byte[] buffer = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
		int remaining = length;
		while (remaining > 0){
			// read may return fewer bytes than asked, so the loop runs until the declared length
			// is met; a negative count means the stream ended early and raises EOFException.
			int count = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (count < 0)
				throw new EOFException();
			out.write(buffer, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

}
