/*
 * Sets the user's id in two steps. requestSetUserId writes the id as UTF and sends it, and
 * readMessage parses the server's reply. The id sits in a static field so the reply log can name
 * it, so only the latest request is remembered. On success, the reply's serialized user goes to
 * the match-up singleton.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLUserSetIdMessage implements RSLInputMessage
{
	//-------------------------------------------------------------------------------------------------------------------
	
	private static String requestedId;
	
	//-------------------------------------------------------------------------------------------------------------------

	public static void requestSetUserId(RSLMatchUpConnection connection, String id)
	{
		// This is stored before anything is written, so it keeps the new id even if the write
		// fails or the connection is null.
		requestedId = id;
		
		try
		{
			RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_USER_SET_ID);
			message.getDataOutputStream().writeUTF(requestedId);
			if (connection != null)
				connection.send(message);
		}
		catch (IOException e)
		{
			RSLDebug.printStackTrace(e);
		}
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	
	@Override
	public boolean readMessage(DataInputStream stream) throws IOException
	{
		boolean success = stream.readBoolean();
		RSLUser user = null;
		
		// When the flag is false, no user data follows it, so the response handler receives null.
		if (success == true)
		{
			user = new RSLUser();
			user.readObject(stream);
		}
		
		RSLDebug.println(success + " --RSL USER-- " + requestedId);
		RSLMatchUp.get().onSetRSLUserResponse(success, user);
		
		return true;
	}
	
	//-------------------------------------------------------------------------------------------------------------------
}
