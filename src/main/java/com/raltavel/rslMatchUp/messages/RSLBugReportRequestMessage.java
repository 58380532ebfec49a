/*
 * Carries bug report requests for a match. The sender writes the match id and a flag choosing
 * whether the log file and screenshot are included. On receipt, a request whose id matches the
 * current match calls sendBugReport with that flag. A request for any other match, or when there
 * is no match, is logged and skipped.
 */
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

public class RSLBugReportRequestMessage implements RSLInputMessage {
	/*sent*/
	public static void sendBugReportRequest(RSLMatchUpConnection connection, long matchID, boolean sendRSLLogFileAndScreenShot){
		RSLDebug.println("sending bug report request");
		try {
			RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_GAME_BUG_REPORT);
			DataOutputStream out = message.getDataOutputStream();
			out.writeLong(matchID);
			out.writeBoolean(sendRSLLogFileAndScreenShot);
			// A null connection drops the request without error.
			if (connection != null)
				connection.send(message);
		} catch (IOException e) {
			RSLDebug.printStackTrace(e);
		}
		
	}

	/*read*/
	@Override
	public boolean readMessage(DataInputStream dataInputStream) throws IOException {
		long id = dataInputStream.readLong();
		RSLMatchUp matchUp = RSLMatchUp.get();
		RSLMatch currentMatch = matchUp.getCurrentMatch();
		// The flag is read from the stream only when the match ids agree.
		if (currentMatch != null && currentMatch.matchId == id)
			matchUp.sendBugReport(dataInputStream.readBoolean(), " Response");
		else
			RSLDebug.println("RSLGameEndRound: Ignoring match " + id + " because mine is " + (currentMatch == null ? "null" : "" + currentMatch.matchId));
		return true;
	}
}
