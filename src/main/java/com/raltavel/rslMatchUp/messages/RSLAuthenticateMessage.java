/*
 * Runs the login handshake with the matchmaking server. sendAuthentication writes a timestamp seed
 * and a checksum of it joined with the client's hash key, then title, network version, platform,
 * library version, account name, global checksum and user type. readMessage reads the reply. A
 * false first flag reports a version mismatch. Otherwise a second flag says whether a user record
 * follows, and the result goes to onGetRSLUserResponse, with null when there is no record.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RSLAuthenticateMessage implements RSLInputMessage {
	//sent
	
	public static void sendAuthentication(RSLMatchUpConnection connection){
		try {
			
			RSLDebug.println("Sending Authentication");
			RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_USER_AUTHENTICATION);
			DataOutputStream out = message.getDataOutputStream();
			RSLMatchUp matchUp = RSLMatchUp.get();

			long seed = System.currentTimeMillis();
			out.writeLong(seed);
			// Field order sets the request layout; reordering or adding a write changes the
			// message.
			out.writeUTF(RSLUtilities.getChecksum(seed + matchUp.hashKey));
			out.writeUTF(matchUp.title);
			out.writeInt(matchUp.titleNetworkVersion);
			out.writeUTF(RSLMatchUp.PLATFORM);
			out.writeUTF(RSLMatchUp.VERSION);
			out.writeUTF(matchUp.getAccountName());
			out.writeUTF(RSLGlobals.getChecksum());
			out.writeInt(RSLMainApp.app.getUserType());
			if (connection != null)
				connection.send(message);
		} catch (IOException e) {
			RSLDebug.println(e);
			// Unlike the other senders, a failed write here calls close on the matchup session
			// instead of only logging.
			RSLMatchUp.get().close();
		}
	}
	
	//read
	@Override
	public boolean readMessage(DataInputStream in) throws IOException{
		RSLMatchUp matchUp = RSLMatchUp.get();
		RSLDebug.println("Authenticated");
		boolean goodHandshake = in.readBoolean();
		if (!goodHandshake)
			matchUp.mismatchedVersion();
		else{
			boolean validUser = in.readBoolean();
			// Stays null when the reply reports no valid user, and that null is passed on as is.
			RSLUser user = null;
			if (validUser){
				user =new RSLUser();
				user.readObject(in);
			}
			
			RSLDebug.println(validUser + " --RSL USER-- " + ((user != null) ? user.userId : "null"));
			matchUp.onGetRSLUserResponse(validUser, user);
		}
		return true;
	}
}
