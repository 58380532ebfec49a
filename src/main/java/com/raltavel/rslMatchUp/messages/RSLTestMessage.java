/*
 * Sends an empty test message and checks an incoming one that holds a count followed by the ints
 * 0, 1, 2 and so on.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUpConnection;

import java.io.DataInputStream;
import java.io.IOException;

public class RSLTestMessage implements RSLInputMessage {
	
	static public void sendTestMessage(RSLMatchUpConnection connection) throws IOException {	
		RSLOutputMessage message = new RSLOutputMessage(RSLMatchUpConnection.RSL_TEST_MESSAGE);
		if( connection != null )
			connection.send(message);
	}


	public boolean readMessage(DataInputStream stream) throws IOException {
		int numIntsRead = stream.readInt();
		RSLDebug.println("numIntsRead "+numIntsRead);
		// Stops at the first int that differs from its index. For example, 0, 1, 5 logs ERROR 2 !=
		// 5 and leaves any later ints unread.
		for(int i=0;i<numIntsRead;i++) {
			int j = stream.readInt();
			if( i != j ) {
				RSLDebug.println("ERROR "+i+" != "+j);
				break;
			}
		}
		return true;
	}
}
