/*
 * Lets an admin build send broadcast text and shows any received broadcast in an alert. Sending
 * happens only in admin mode. The message carries a seed, a checksum of the seed joined with a
 * fixed hash string, a type code, the text, and the title or an empty string. Type 3 adds the
 * title's network version.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RSLBroadcastMessage implements RSLInputMessage {
	private static final String ADMIN_HASH = "ADMIN_HASH_PLACEHOLDER";

	public static void sendBroadcast(RSLMatchUpConnection connection, String message, int type, boolean sendTitle){
		try {
			if (RSLProperties.isAdmin()){
				RSLOutputMessage messageToSend = new RSLOutputMessage(RSLMatchUpConnection.RSL_ADMIN_BROADCAST);
				DataOutputStream out = messageToSend.getDataOutputStream();
	
				long seed = System.currentTimeMillis();
				out.writeLong(seed);
				out.writeUTF(RSLUtilities.getChecksum(seed + ADMIN_HASH));
				out.writeInt(type);
				out.writeUTF(message);
				// An empty string keeps the title field present when sendTitle is false, so the
				// field order does not change.
				out.writeUTF((sendTitle ? RSLMatchUp.get().title : ""));
				// Message length depends on the type, because only type 3 has the trailing int.
				if (type == 3)
					out.writeInt(RSLMatchUp.get().titleNetworkVersion);
				if (connection != null)
				connection.send(messageToSend);
			}
		} catch (IOException e) {
			RSLDebug.printStackTrace(e);
		}
	}

	@Override
	public boolean readMessage(DataInputStream dataInputStream) throws IOException {
		// The leading int is read and discarded to reach the text.
		dataInputStream.readInt();
		String message = dataInputStream.readUTF();
		OKAlert.show("Message Received...","Message from the Administrator: " + message);
		return true;
	}
}
