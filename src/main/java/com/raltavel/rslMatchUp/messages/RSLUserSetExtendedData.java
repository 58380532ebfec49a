/*
 * Sends a user's extended data to the match-up server as one message. The byte array is serialized
 * with the shared helper, and any IOException is logged rather than thrown.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLSerializationUtils;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;

import java.io.IOException;

public class RSLUserSetExtendedData
{
	//-------------------------------------------------------------------------------------------------------------------

	public static void sendExtendedData(RSLMatchUpConnection connection, byte[] data)
	{
		try
		{
			RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_USER_EXTENDED_DATA);
			RSLSerializationUtils.writeByteArray(message.getDataOutputStream(), data);
			// The message is built and written even when the connection is null; only the send is
			// skipped.
			if (connection != null)
				connection.send(message);
		}
		catch (IOException e)
		{
			RSLDebug.printStackTrace(e);
		}
	}
	
	//-------------------------------------------------------------------------------------------------------------------
}
