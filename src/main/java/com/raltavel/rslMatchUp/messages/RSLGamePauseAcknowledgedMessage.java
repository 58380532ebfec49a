/*
 * Sends a one-boolean message giving the local paused state, with no matching reader. A write
 * failure is logged and nothing is sent, and a null connection drops the message.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;

import java.io.DataOutputStream;
import java.io.IOException;

public class RSLGamePauseAcknowledgedMessage {

	public static void sendPaused(RSLMatchUpConnection connection, boolean paused){
		try {
			RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_GAME_PAUSED_ACKNOWLEDGED);
			DataOutputStream out = message.getDataOutputStream();
			out.writeBoolean(paused);
			if (connection != null)
				connection.send(message);
		} catch (IOException e) {
			RSLDebug.printStackTrace(e);
		}
	}
}
