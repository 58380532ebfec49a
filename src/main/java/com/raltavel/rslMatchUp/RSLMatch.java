/*
 * Abstract base for one networked match. It keeps the roster of users keyed by name, the subset of
 * active players, the spectators' ids, outgoing messages held back while paused for joiners, and
 * end-of-round snapshots keyed by round. Pause, resume and game-state requests only set flags and
 * then call update(). Under RSLMainApp.lock, update() acts on one pending request per call,
 * checking pause first, then game state, then resume. Subclasses supply the game rules and the
 * reactions through the abstract hooks. startGame activates every listed user, switches to
 * PLAYING, then calls the host hook or the client hook.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public abstract class RSLMatch {
    public static final int WAITING_FOR_START = 0;
    public static final int PLAYING = 1;

    public int matchCreateId;
    public long matchId;
    public String gameName;
    public String password;
    public int userSlots;
    public int displayRound;
    public boolean fullVersionOnly;
    public String rulesString = "";
    /**
     * Live view of users.values(), always assigned together with users, so clearing this view
     * (leaveMatch, updateMatchInfo) also empties the map.
     */
    public Collection<RSLUser> userCollection;
    public LinkedHashMap<String, RSLUser> users;
    /**
     * Created on first use as a LinkedHashSet, so activating the same user twice keeps a single
     * entry.
     */
    public Collection<RSLUser> activeUsers;
    public Collection<RSLUserId> spectators;

    protected ArrayList<RSLOutputMessage> messagesToSend; //messages we're sending out to the other devices but saving until everyone has joined
    protected int turnId;

    /** The current game state. */
    public int state = WAITING_FOR_START;

    private boolean pauseRequested = false;
    private boolean pausedWaitingForJoiners = false;
    private boolean joiningAnInProgressGame = false;
    private boolean resumeRequested = false;
    private boolean gameStateRequested = false;
    public volatile boolean startRequested = false;
    private boolean hosting = false;


    /**
     * Keyed by round id and guarded by the instance monitor (the synchronized methods), not by
     * lock; a second snapshot for the same round replaces the first.
     */
    private LinkedHashMap<Integer, RSLEndRoundSnapShot> snapShots;
    private byte[] matchListData;
    /**
     * Shared by every match instance and advanced only in writeForCreate, so each create request
     * in this process gets a different id.
     */
    private static int matchCreateIdGenerator = 0;

    /**
     * Guards the roster swap in setMatchInfo, the clearing in leaveMatch and the num* counters; it
     * is separate from the monitor used by the snapshot methods.
     */
    private final Object lock = new Object();

    public void activateUser(RSLUser user) {
    	if (activeUsers == null) {
			activeUsers = new LinkedHashSet<RSLUser>();
		}
		activeUsers.add(user);
	}

    /**
     * users must already exist; a name not in the match is only logged with a stack dump, so
     * callers get no signal of failure.
     */
    public void addActiveUser(String rslName) {
    	RSLDebug.println("Adding active user " + rslName);
		RSLUser u = users.get(rslName);
		if (u == null) {
			RSLDebug.println("Error trying to add an active that isn't in the match!");
			RSLDebug.dumpStack();
		} else {
			activateUser(u);
		}
	}

    protected int lastTurnIdIdledOn = -1;
    /**
     * -1 means no idle request yet; addPotentialIdle only ever raises it.
     */
    protected int turnIdRequestedToIdle = -1;

	/**
	 * Records the highest turn id that has been requested to idle.
	 * @param turnId the turn number
	 */
	public void addPotentialIdle(int turnId) {
            // Keeps the maximum, so requests for turns 5 then 3 leave 5 recorded.
            if (turnId > turnIdRequestedToIdle) {
                turnIdRequestedToIdle = turnId;
            }
    }

    public abstract boolean checkShouldIdle();

    public synchronized void addSnapShot(RSLEndRoundSnapShot snapShot) {
        if (snapShots == null) snapShots = new LinkedHashMap<Integer, RSLEndRoundSnapShot>();
        // Replacing by roundId means the newest copy of a round wins; onSnapshotReceived runs
        // while the monitor is still held.
        snapShots.put(snapShot.roundId, snapShot);
        onSnapshotReceived(snapShot);
    }

    public void addSpectator(String rslName) {
		RSLDebug.println("Adding spectator " + rslName);
		RSLUser u = users.get(rslName);
		if (u == null) {
			RSLDebug.println("Error trying to add a spectator that isn't in the match!");
			RSLDebug.dumpStack();
		} else {
			// The list is created lazily because only matches with spectators need it; it stores
			// the user's id, not the user object.
			if (spectators == null) {
				spectators = new ArrayList<RSLUserId>();
			}
			RSLUtilities.addToastMessage(u.rslName + " has joined the game as a spectator, will be added next round...", true);
			// Every spectator triggers the toast, but only other users are added to the chat
			// window.
			if (!u.equals(RSLMatchUp.get().localUser)) {
                RSLMatchUpMainApp.mChatWindow.addUser(u);
            }
			spectators.add(u.userId);
			onSpectatorAdded(u);
		}
	}

    /**
	 * Adds a user to the match.
	 * @param user the user being added
	 * @return the user that was added, or null if a user with that name is already in the match
	 */
    public RSLUser addUser(RSLUser user) {
    	// The map and its values view are created together, so userCollection never points at a
    	// stale map.
    	if (users == null) {
    		users = new LinkedHashMap<String, RSLUser>();
    		userCollection = users.values();
		}

    	RSLUser result;
    	RSLUser currentuser = users.get(user.rslName);
    	// A duplicate name returns null and leaves the existing entry; onUserAdded and the lobby
    	// refresh fire only for a new user.
    	if (currentuser == null) {
        	users.put(user.rslName, user);
        	onUserAdded(user);
        	result = user;
			RSLMatchUpMainApp.mLobbyWindow.updateUserList(this);
		} else {
    		result = null;
		}
    	return result;
    }
    protected abstract boolean canPause();
    protected abstract boolean canResumeGame();
    protected abstract boolean canSendGameState();

    public boolean containsFriends() {
        for(RSLUser u : userCollection) {
        	if (u.isFriend) return true;
		}
		return false;
    }

    public abstract byte[] createStartGameData();

    public void enqueueMessageToSend(RSLOutputMessage msg) {
        if (messagesToSend == null) {
			messagesToSend = new ArrayList<RSLOutputMessage>();
		}
		messagesToSend.add(msg);
    }

    public abstract int getCurrentRound();
    /**
     * users is a LinkedHashMap, so this returns the earliest inserted user; setMatchInfo inserts
     * the host first, and readForList keeps the stream's order.
     */
    public RSLUser getHost() {
    	return userCollection.size() > 0 ? userCollection.iterator().next() : null;
	}
	public int getTurnId() {
        return turnId;
    }
    public RSLUser getUser(String rslName) {
    	return users == null ? null : users.get(rslName);
	}

    public synchronized boolean hasSnapShot(int round) {
        return snapShots != null && snapShots.containsKey(round);
    }
    public void incrementTurn() {
    	turnId++;
    	RSLDebug.println("Turn is now " + turnId);
	}
    public boolean isGameStateRequested() {
        return gameStateRequested;
    }
    public boolean isHosting() {
        return hosting;
    }
    public boolean isJoiningAnInProgressGame() {
    	return joiningAnInProgressGame;
    }
    public boolean isPauseRequested() {
        return pauseRequested;
    }
    public boolean isPausedWaitingForJoiners() {
        return pausedWaitingForJoiners;
    }
    public boolean isPlaying() {
        return state == PLAYING;
    }
    public boolean isPublic() {
    	// setMatchInfo stores an empty password as "", so such matches count as public here.
    	return password == null || password.length() == 0;
	}
    public boolean isResumeRequested() {
        return resumeRequested;
    }
    public boolean isUserActiveInGame(RSLUser user) {
    	boolean result;
    	if (user == null) result = false;
    	else {
    		String rslName = user.rslName;
    		// A user counts only if it is still listed by name and also in the active set;
    		// removeUser takes it out of both.
    		result = (users.containsKey(rslName) && activeUsers != null && activeUsers.contains(user));
		}
		return result;
    }
    public boolean isWaitingForStart() {
        return state == WAITING_FOR_START;
    }
    public void joiningInProgressGame() {
    	joiningAnInProgressGame = true; //to block disconnects we don't want until after this match starts
    }

    public void joiningInProgressGameComplete() {
    	joiningAnInProgressGame = false;
    }

    /**
     * Collections are cleared in place rather than replaced, which keeps userCollection bound to
     * users; state and the pause flags are left as they are.
     */
    public void leaveMatch() {
    	synchronized (lock) {
    		hosting = false;
			if (userCollection != null) {
				userCollection.clear();
			}
			if (activeUsers != null) {
				activeUsers.clear();
			}
			if (spectators != null) {
				spectators.clear();
			}
			if (snapShots != null) {
				snapShots.clear();
			}
			RSLUserId.clear();
			messagesToSend = null;
			joiningAnInProgressGame = false;
		}
	}
    public int numActiveUsers() {
    	synchronized (lock) {
			return activeUsers == null ? 0 : activeUsers.size();
		}
	}
    public int numSpectators() {
		synchronized (lock) {
			return spectators == null ? 0 : spectators.size();
		}
	}
    public int numUsers() {
		synchronized (lock) {
			return users == null ? 0 : users.size();
		}
	}
    public abstract void onClientStartGame(GamePlayEvent event);
    public abstract void onDesync();
    public abstract void onHostStartGame();

    protected abstract void onJoinGameAsSpectator();

    protected abstract void onSnapshotReceived(RSLEndRoundSnapShot snapShot);
    /**
     * No-op by default; addSpectator calls it after the id has been stored.
     */
    public void onSpectatorAdded(RSLUser u) {
    }

    public void onStartTurn(RSLUser playerToStart, int turnId) {
    	RSLDebug.println("Its " + playerToStart + "'s turn");
		// The prompt and sound appear only when the local account has the turn and the game screen
		// is not showing.
		if (!RSLMatchUpMainApp.matchUpApp.isInGame() && playerToStart.accountName.equals(RSLGlobals.ACCOUNT_NAME)) {
			RSLUtilities.addToastMessage("It is your turn, please return to the game...", true);
			RSLMatchUpMainApp.matchUpApp.playYourTurnSound();
		}
    }
    public abstract void onUnpauseWaitingForJoiners();
    public abstract void onUserAdded(RSLUser currentuser);
    public abstract void onUserRemoved(RSLUser user);

    public void pauseWaitingForJoiners() {
        pausedWaitingForJoiners = true;
        // Passing false does not call update(), so a pending pause request is simply dropped here.
        setPauseRequested(false);
    }
    public synchronized RSLEndRoundSnapShot processSnapShot(int round) {
    	RSLEndRoundSnapShot result;
    	if (snapShots != null) {
			RSLDebug.println("Removing snapshot for " + round);
			// Removal means each snapshot is handed out once; rounds never received give null.
			result = snapShots.remove(round);
		} else {
    		result = null;
		}
		return result;
    }
    /**
     * Fields must arrive in this order: id, state, password, name, user count and users, slots,
     * display round, full-version flag, rules checksum. Rules text follows only when the checksum
     * is positive. Users go through addUser, so repeated names are skipped.
     */
    public void readForList(DataInputStream in) throws IOException {
    	matchId = in.readLong();
    	state = in.readInt();
    	password = in.readUTF();
    	gameName = in.readUTF();
    	int numUsers = in.readInt();
    	for (int i=0; i<numUsers; i++) {
    		addUser(new RSLUser(in));
    	}
    	userSlots = in.readInt();
    	displayRound = in.readInt();
    	fullVersionOnly = in.readBoolean();
    	int rulesChecksum = in.readInt();
    	if (rulesChecksum > 0) {
			rulesString = readMatchListData(in);
		}
	}
    public abstract void readGameState(DataInputStream in) throws IOException;

    public abstract String readMatchListData(DataInputStream in) throws IOException;

    /**
     * Each snapshot is read even when it is rejected, which keeps the stream aligned. Example:
     * validStartRound 4, incoming rounds 3, 4 and 5 with 5 already held: only round 4 is added.
     */
    public void readSnapShots(int validStartRound, DataInputStream in) throws IOException {
		int size = in.readInt();
		for (int i=0; i<size; i++) {
			RSLEndRoundSnapShot snapShot = new RSLEndRoundSnapShot(in);
			if (snapShot.roundId >= validStartRound && !hasSnapShot(snapShot.roundId)) {
				addSnapShot(snapShot);
			}
		}
	}
    public void readStartGameIds(DataInputStream dis) throws IOException {
    	int numPlayers = dis.readInt();

    	LinkedHashMap<String, RSLUser> players = new LinkedHashMap<String, RSLUser>();
    	for (int i=0; i<numPlayers; i++) {
    		String rslName = dis.readUTF();
    		String aaIdString = dis.readUTF();
        	RSLUser u = users.get(rslName);
        	// An unknown name stops the loop early and leaves the remaining pairs unread; the
        	// smaller map then fails the equality check below.
        	if (u == null) break;
        	u.accountName = aaIdString;
        	players.put(rslName, u);
    	}
    	// LinkedHashMap equality compares entries, not order, so any missing or extra name makes
    	// the local side leave the game. Account names of matched users have already been
    	// overwritten by then.
    	if (!players.equals(users)) {
    		RSLDebug.println("Error:  Starting a game and the players don't match up");
    		RSLMatchUp.get().leaveGame();
		}

	}

    /**
     * Removes a user from the match.
     * @param rslName the user being removed
     * @param slotId the slot of that user
     * @param disconnect the reason for the disconnect
     * @param userId passed to the disconnect event
     * @return the user that was removed
     */
    public RSLUser removeUser(String rslName, int slotId, int disconnect, long userId) {
        RSLUser removedUser = null;
    	if (users != null) {
    		RSLDebug.println("Removing user = " + rslName);
    		RSLUser removeMe = users.get(rslName);
			if (removeMe != null) {
				if (spectators != null) {
					spectators.remove(removeMe.userId);
				}
				removedUser = removeMe;
				// Code 2 only shows a toast and code 1 records nothing; any other code adds a
				// DISCONNECT event, except while joining an in-progress game.
				if (disconnect == 2) {
					RSLUtilities.addToastMessage(removeMe.rslName + " has stopped spectating the game.", true);
				} else if (disconnect != 1) {
					if (!isJoiningAnInProgressGame()) {
						RSLDebug.println("Added disconnect for " + removeMe.userId);
						removeMe.userId.addEvent(new GamePlayEvent(GamePlayEvent.DISCONNECT,	userId));
					}
				}
				// Removing from the map also removes the user from userCollection; onUserRemoved
				// then runs after both sets no longer hold the user.
				users.remove(rslName);
				if (activeUsers != null) {
					activeUsers.remove(removeMe);
				}
				onUserRemoved(removeMe);
				RSLMatchUpMainApp.mLobbyWindow.updateUserList(this);
			} else {
				RSLDebug.println("Error: " + rslName + " not already in match!");
			}
    	}
        return removedUser;
    }
    public void resumeRequested() {
		RSLDebug.println("resumeRequested");
		// Clearing the other two flags steers the next update() into its resume branch.
		resumeRequested = true;
		pauseRequested = false;
		gameStateRequested = false;
		update();
	}
    protected void sendQueuedMessages() {
		if (messagesToSend != null) {
			RSLMatchUpConnection conn = RSLMatchUp.get().connection;
			// The loop runs for the starting size and always takes the head, so messages go out in
			// queue order. With no connection, nothing is removed. Because remove(0) runs before
			// send, a message whose send fails is already gone from the queue.
			int size = messagesToSend.size();
			RSLDebug.println("Sending " + size + " messages");
			for (int i=0; i<size; i++) {
				if (conn != null) {
					try {
						conn.send(messagesToSend.remove(0));
					} catch (IOException e) {
						RSLDebug.println("Error sending queued messages in unpauseWaitingForJoiners");
						RSLDebug.printStackTrace(e);
						conn.handleServerClose();
					}
				}
			}
		}
	}
    public void setGameStateRequested() {
		RSLDebug.println("gameStateRequested");
		// update() clears this flag only once a send or refusal happens; if canSendGameState is
		// false it stays set for later calls.
		gameStateRequested = true;
		update();
	}
    public void setHosting(boolean hosting) {
    	this.hosting = hosting;
    }
    public void setMatchId(long matchId) {
		this.matchId = matchId;
	}
    public void setMatchInfo(RSLUser host, String gameName, String password, int userSlots, int displayRound, boolean fullVersionOnly, byte[] matchListData) {
		// The roster is replaced by a fresh map holding just the host, so getHost returns this
		// user.
		hosting = true;
    	synchronized (lock) {
			users = new LinkedHashMap<String, RSLUser>();
			userCollection = users.values();
			users.put(host.rslName, host);
		}
		this.gameName = gameName;
		// A non-empty password is stored as a checksum of the password followed by the game name;
		// an empty or null one becomes "".
		this.password = password == null || password.length() == 0 ? "" : RSLUtilities.getChecksum(password + this.gameName);
		this.userSlots = userSlots;
		this.fullVersionOnly = fullVersionOnly;
		this.matchListData = matchListData;
		try {
			// Rules text is parsed from the same bytes later sent by writeForCreate; a read
			// failure is only printed and leaves rulesString as it was.
			ByteArrayInputStream bais = new ByteArrayInputStream(matchListData);
			DataInputStream dis = new DataInputStream(bais);
			rulesString = readMatchListData(dis);
		} catch(IOException e) {
			RSLDebug.printStackTrace(e);
		}
	}
    public void setNewRandSeed(long newSeed) {
    	RSLDebug.println("New Seed = " + newSeed);
    	// Reseeds the shared NetRand generator.
    	NetRand.seedNetRand(newSeed);
	}

    public void setPauseRequested(boolean pauseRequested) {
    	this.pauseRequested = pauseRequested;
    	// Only setting the flag triggers update(); clearing it does not.
    	if (this.pauseRequested) {
			RSLDebug.println("pause requested");
			update();
		}
	}
    public abstract boolean shouldSendGameState();

    /**
     * Used to determine if the timer should be started for that player.
     * @param playerId the player whose turn we are on
     * @return true if we should start the timer watching for that player
     */
    public abstract boolean shouldStartTimer(int playerId);

    /**
     * Sets all players as being active and starts the game.
     * @param startEvent the event passed on to clients
     */
    public void startGame(GamePlayEvent startEvent) {
		// Every listed user becomes active, spectators included if they are in users.
		for (RSLUser u : userCollection) {
			activateUser(u);
		}
		state = PLAYING;
		if (isHosting()) {
			onHostStartGame();
		} else {
			onClientStartGame(startEvent);
		}
	}
    public void stopGame() {
		RSLDebug.println("Stop game");
		// Only the state changes; active users, spectators and snapshots are kept.
		state = WAITING_FOR_START;
	}
    @Override
    public String toString() {
    	String result = "MatchId = " + matchId + " state = " + state + "\nplayers = ";
    	for (RSLUser u : userCollection) {
    		result += "\n" + u;
		}
    	return result;
	}
    public void unpauseWaitingForJoiners() {
		RSLDebug.println("unPauseWaitingForJoiners");
		// Queued messages are sent before the flag clears and before the subclass hook runs.
		sendQueuedMessages();
		pausedWaitingForJoiners = false;
		onUnpauseWaitingForJoiners();
	}
    public boolean update() {
		// pauseRequested is not cleared in this branch, so while it is set the game-state and
		// resume branches are never reached; canPause is checked again on each call.
		if (isPauseRequested()) {
			synchronized (RSLMainApp.lock) {
				if (canPause()) {
					RSLMatchUp.get().acknowledgePauseGame(true);
				}
			}
		} else if (isGameStateRequested()) {
			synchronized (RSLMainApp.lock) {
				if (!shouldSendGameState()) {
					RSLDebug.println("We should not send the game state");
					gameStateRequested = false;
					RSLMatchUp.get().sendCannotSendGameState();
				} else if (canSendGameState()) {
					RSLDebug.println("We are sending the game state");
					gameStateRequested = false;
					RSLMatchUp.get().sendGameState();
				}
			}
		} else if (isResumeRequested()) {
			synchronized (RSLMainApp.lock) {
				RSLDebug.println("Resuming match");
				resumeRequested = false;
				setPauseRequested(false); //just in case we're pausing on a joiner but u just unpaused us
				if (isJoiningAnInProgressGame()) {
					joiningInProgressGameComplete();
					onJoinGameAsSpectator();
					RSLMatchUp.get().clearMatches(); //in case we can join more games in progress
				} else {
					unpauseWaitingForJoiners();
				}
			}
		}
		// Tells the caller whether play is still held waiting for joiners.
		return isPausedWaitingForJoiners();
	}
    /**
	 * Called when the match changes so we can update ourselves.
	 * @param newState
	 * @param newUsers
	 */
	public void updateMatchInfo(int newState, RSLUser newUsers[], int displayRound) {
		// Clearing through the view empties users, so onUserAdded fires again for every listed
		// user; activeUsers is left untouched.
		userCollection.clear();
		for (int i=0; i<newUsers.length; i++) {
			addUser(newUsers[i]);
		}
		state = newState;
		this.displayRound = displayRound;
	}
	public void writeForCreate(DataOutputStream out) throws IOException {
    	// Each call takes a new id from the shared counter, even when the same match is written
    	// twice.
    	matchCreateId = matchCreateIdGenerator++;
    	out.writeInt(matchCreateId);
    	out.writeUTF(password == null ? "" : password);
    	out.writeUTF(gameName);
    	out.writeInt(userSlots);
		out.writeInt(0);
		out.writeBoolean(fullVersionOnly);
		// The rules bytes are length-prefixed so the reader knows how many to take; matchListData
		// must already be set by setMatchInfo.
		out.writeInt(matchListData.length);
		if (matchListData.length > 0) {
			out.write(matchListData, 0, matchListData.length);
		}
	}
    public abstract void writeGameState(DataOutputStream out) throws IOException;

    public synchronized void writeSnapShots(DataOutputStream out) throws IOException {
		// Writes a count and then each snapshot in insertion order, the layout that readSnapShots
		// reads back.
		out.writeInt(snapShots == null ? 0 : snapShots.size());
		if (snapShots != null) {
			for (RSLEndRoundSnapShot snapShot : snapShots.values()) {
				snapShot.writeToStream(out);
			}
		}
	}
}
