/*
 * Sends an administrator action on a user identifier and shows a toast with the server's reply
 * flag. Sending happens only when RSLProperties reports admin mode. The request holds a timestamp
 * seed, a checksum of the seed joined with a fixed hash string, the identifier prefixed with a
 * platform tag, and the action code. A null connection drops the message without error.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RSLAdminBlockUnblockUser implements RSLInputMessage {
	private static final String ADMIN_HASH = "ADMIN_HASH_PLACEHOLDER";
	/**
	 * Action codes written as the last int of the request; they come in pairs of an action and its
	 * undo.
	 */
	public static final int ACTION_TYPE_MUTE = 0;
	public static final int ACTION_TYPE_UNMUTE = 1;
	public static final int ACTION_TYPE_BAN = 2;
	public static final int ACTION_TYPE_UNBAN = 3;
	public static final int ACTION_TYPE_BAN_DEVICE = 4;
	public static final int ACTION_TYPE_UNBAN_DEVICE = 5;

	public static void sendMessage(RSLMatchUpConnection connection, String userIdentifier, int actionType){
		try {
			if (RSLProperties.isAdmin()){
				RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_ADMIN_BLOCK_UNBLOCK_USER);
				DataOutputStream out = message.getDataOutputStream();
	
				long seed = System.currentTimeMillis();
				out.writeLong(seed);
				// The checksum input includes the seed, so each request carries a different
				// checksum.
				out.writeUTF(RSLUtilities.getChecksum(seed + ADMIN_HASH));
				out.writeUTF("Android|" + userIdentifier);
				out.writeInt(actionType);
				if (connection != null)
					connection.send(message);
			}
		} catch (IOException e) {
			// A write failure is only logged; the message is never sent.
			RSLDebug.printStackTrace(e);
		}
	}
	
	@Override
	public boolean readMessage(DataInputStream dataInputStream)
			throws IOException {
		// The reply is a single boolean.
		boolean success = dataInputStream.readBoolean();
		RSLUtilities.addToastMessage(success ? "Success" : "Failed", true);
		return true;
	}
}
