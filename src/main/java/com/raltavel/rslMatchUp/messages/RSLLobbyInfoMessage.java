/*
 * Rebuilds the lobby's list of matches and users from one message and hands both arrays to
 * onListMatchesResponse. Each match is a new instance of rslMatchClass filled by readForList. Each
 * user comes from the RSLUser stream constructor.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLUser;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RSLLobbyInfoMessage implements RSLInputMessage  {

	public boolean readMessage(DataInputStream stream) throws IOException {				
		try {			
			Class matchClass = RSLMatchUp.get().rslMatchClass;
			// skipped, not used by the client
			stream.readInt();
			int numMatches = stream.readInt();
			//read the matches, then the users
			List<RSLMatch> matchList = new ArrayList<RSLMatch>();
			for(int i=0;i<numMatches;i++) {
				// rslMatchClass needs an accessible no-argument constructor. Otherwise the
				// exception is printed, the rest of the message is not read and
				// onListMatchesResponse is not called.
				RSLMatch match = (RSLMatch) matchClass.newInstance();
				match.readForList(stream);
				matchList.add(match);
			}		
			RSLMatch mMatches[] = matchList.toArray(new RSLMatch[0]);
			
			int numUsers = stream.readInt();
			List<RSLUser> userList = new ArrayList<RSLUser>();
			for(int i=0;i<numUsers;i++) {			
				RSLUser user = new RSLUser(stream);
				// A user equal to localUser is swapped for the localUser object itself, so the
				// list shares that instance instead of a freshly read copy.
				if( user.equals(RSLMatchUp.get().localUser) ) {
					user = RSLMatchUp.get().localUser;
				}
				userList.add(user);
			}
			RSLUser mUsers[] = userList.toArray(new RSLUser[0]);
			RSLMatchUp.get().onListMatchesResponse(mMatches,mUsers);
		}catch( IllegalAccessException e ) {
			RSLDebug.printStackTrace( e );
		}catch( InstantiationException e ) {
			RSLDebug.printStackTrace( e );
		}
		
		return true;
	}	
}
