/*
 * Handles a server request for the game state of a match. If the id matches the current match, it
 * flags the request on that match, and otherwise it logs and skips. The current match is fetched
 * before taking RSLMainApp.lock, but the id check and setGameStateRequested run while holding it.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLGameRequestStateMessage implements RSLInputMessage {
	//read
	@Override
	public boolean readMessage(DataInputStream dataInputStream) throws IOException {
		long id = dataInputStream.readLong();
		RSLMatch match = RSLMatchUp.get().getCurrentMatch();
		synchronized (RSLMainApp.lock){
			if (match != null && match.matchId == id){
				match.setGameStateRequested();
			}else
				RSLDebug.println("RSLGameRequestStateMessage: Ignoring match " + id + " because mine is " + (match == null ? "null" : "" + match.matchId));
		}
		return true;
	}
}
