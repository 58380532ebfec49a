/*
 * Handles a resume notice for a match. For the current match it reads a count of names, adds each
 * as a spectator, then calls resumeRequested. For any other id, or when there is no match, it logs
 * and skips.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLGameResumeMessage implements RSLInputMessage {
	/*read*/
	@Override
	public boolean readMessage(DataInputStream dataInputStream) throws IOException {
		long id = dataInputStream.readLong();
		RSLMatch match = RSLMatchUp.get().getCurrentMatch();
		if (match != null && match.matchId == id){
			// A count of zero adds no spectators and still resumes.
			int count = dataInputStream.readInt();
			for (int i = 0; i < count; i++)
				match.addSpectator(dataInputStream.readUTF());
			// Runs only after every listed spectator has been added.
			match.resumeRequested();
		}else
			RSLDebug.println("RSLGameResumeMessage: Ignoring match " + id + " because mine is " + (match == null ? "null" : "" + match.matchId));
		return true;
	}
}
