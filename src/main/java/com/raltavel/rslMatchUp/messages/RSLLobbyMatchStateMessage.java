package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RSLLobbyMatchStateMessage implements RSLInputMessage  {
	
	public boolean readMessage(DataInputStream stream) throws IOException {
		long matchId = stream.readLong();
		int state = stream.readInt();
		int numUsers = stream.readInt(); 
		List<RSLUser> userList = new ArrayList<RSLUser>();
		for(int i=0;i<numUsers;i++) {
			userList.add(new RSLUser(stream));
		}
		RSLUser joinedUsers[] = userList.toArray(new RSLUser[0]);
		// The display round follows the user list, so it can only be read after every user has been
		// read.
		int displayRound = stream.readInt();
		
		RSLMatchUp.get().onLobbyMatchUpdate(matchId,state,joinedUsers,displayRound);
		return true;
	}
}
