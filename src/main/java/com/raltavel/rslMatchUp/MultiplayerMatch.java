/*
 * Base class for a networked multiplayer match. It keeps the roster of users, the active players
 * and the spectators, along with a map of round snapshots keyed by round number and the pause,
 * resume and state-request flags. Subclasses supply game-specific behaviour through the abstract
 * hooks, such as state encoding, message handling and turn checks, and this class calls them.
 * requestResume, requestGameState and setPaused(true) each set a flag and then call updateState,
 * which acts on at most one flag per call, checked in the order paused, state requested, resume
 * requested. addSpectator and addActiveByName read users without a null check, so initialize,
 * addUser or readMatchInfo must run first.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.net.NetMessage;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public abstract class MultiplayerMatch {

    protected abstract boolean isReadyToStart();
    
    /**
     * Consulted only after canSendGameState agrees; if it returns false, the request flag stays
     * set and a later updateState call tries again.
     */
    protected abstract boolean isSendingGameState();

    /**
     * Checked by updateState while paused to decide whether MatchUpManager is told to pause.
     */
    protected abstract boolean isAwaitingAction();
    
    protected abstract void resumeGame();
    
    protected abstract void handleSnapshot(MatchRound round);


    public abstract void writeState(DataOutputStream dataOutputStream) throws IOException;


	/**
	 * The returned string becomes gameState; initialize calls this on the raw state bytes and
	 * readMatchInfo calls it on the incoming stream.
	 */
	public abstract String readState(DataInputStream dataInputStream) throws IOException;


	public abstract void startMatch();


	public abstract void handleMessage(MatchEvent matchEvent);


	public abstract boolean canSendGameState();


	public abstract int getStatus();


	public abstract boolean isGameOver();


	public abstract void onPlayerAdded(MatchUpUser matchUpUser);


	public abstract void onPlayerRemoved(MatchUpUser matchUpUser);


	public abstract void readExtra(DataInputStream dataInputStream) throws IOException;


	public abstract boolean isValidTurnFor(int i);


	public abstract void onResumed();


	public abstract void resumeMatch();


	public abstract byte[] serializeState();
	
	/**
	 * readMatchInfo and setPlayers copy state straight from their input, so state can hold values
	 * other than these two.
	 */
	public static final int STATE_STOPPED = 0;


	public static final int STATE_STARTED = 1;

	/**
	 * Holds each spectator's UserEntry (the user's status field), not the MatchUpUser, so removal
	 * is also done by status.
	 */
	public Collection<UserEntry> spectators;

	/**
	 * Created lazily by queueMessage, drained by flushPendingMessages when waiting for joiners
	 * ends, and dropped by reset.
	 */
	protected ArrayList<NetMessage> pendingMessages;


	protected int turn;

	/**
	 * The raw bytes given to initialize: parsed once into gameState and re-sent unchanged by
	 * writeMatchInfo, which needs them to be non-null.
	 */
	private byte[] stateData;


	public String gameState = "";

	public int state;

	/**
	 * Round number to snapshot, in insertion order; created lazily and guarded by this object's
	 * monitor (the synchronized methods) rather than by lock.
	 */
	private LinkedHashMap<Integer, MatchRound> snapshots;

	/**
	 * A live values view of users, so clearing players empties users and every user put into users
	 * appears here.
	 */
	public Collection<MatchUpUser> players;

	/**
	 * The users currently playing; a LinkedHashSet, so adding the same user twice keeps one entry.
	 */
	public Collection<MatchUpUser> activePlayers;

	public long matchId;

	public int gameType;

	public String salt;

	public String passwordHash;
	
	private boolean paused;
	
	private boolean waitingForJoiners;
	
	public int maxPlayers;
	
	private boolean spectatingLocally;
	
	private boolean resumeRequested;
	
	private boolean gameStateRequested;
	
	public volatile boolean active;


	public  int messageId;
	//counter for generating a unique id
	private static int idCounter;
	

	private boolean initialized;
	
	
	public LinkedHashMap<String, MatchUpUser> users;
	
	public boolean isRanked;
	
	protected int minSnapshotId;
	
	protected int maxSnapshotId;
	
	public int sequence;

	/**
	 * Guards the creation and clearing of the user collections in initialize and reset, and the
	 * count getters.
	 */
	private final Object lock = new Object();

	public  void onSpectatorAdded(MatchUpUser user) {
		
	}
	

	public MultiplayerMatch() {
		maxPlayers = -1;
		waitingForJoiners = false;
		spectatingLocally = false;
		resumeRequested = false;
		gameStateRequested = false;
		paused = false;
		state = STATE_STOPPED;
		active = false;
		initialized = false;
		minSnapshotId = -1;
		maxSnapshotId = -1;
		
	}
	

	public void setMatchId(long matchId) {
		this.matchId = matchId;
	}
		

	/**
	 * Returns whether the match is waiting for joiners. Example: with paused and
	 * gameStateRequested both true, only the pause branch runs, and the state request waits until
	 * the pause is cleared. In the resume branch, a locally spectating client clears that flag,
	 * restarts the game through resumeGame and clears the manager's matches; any other client ends
	 * the wait for joiners, which flushes queued messages and calls resumeMatch. setPaused(false)
	 * does not call updateState again.
	 */
	public boolean updateState() {
		boolean result = false;
		if (isPaused()) {
			synchronized (RSLMainApp.lock) {
				if (isAwaitingAction()) {
					MatchUpManager.getInstance().setPaused(true);
				}
			}
		} else if (isGameStateRequested()) {
			synchronized (RSLMainApp.lock) {
				if (canSendGameState()) {
					if (isSendingGameState()) {
						Log2.log("We are sending the game state");
						gameStateRequested = false;
						MatchUpManager.getInstance().sendGameState();
					}
				} else {
					Log2.log("We should not send the game state");
					gameStateRequested = false;
					MatchUpManager.getInstance().sendCannotSendState();
				}
			}
		} else if (isResumeRequested()) {
			synchronized (RSLMainApp.lock) {
				Log2.log("Resuming match");
				resumeRequested = false;
				setPaused(false);
				if (isSpectatingLocally()) {
					resetSpectatingLocally();
					resumeGame();
					MatchUpManager.getInstance().clearMatches();
				} else {
					unpauseWaitingForJoiners();
				}
			}
		}
		if (isWaitingForJoiners()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public void advanceTurn() {
		turn++;
		Log2.log("Turn is now " + turn);
	}


	public int getTurn() {
		return turn;
	}


	/**
	 * The host is inserted first, so getFirstPlayer returns the host. The password is hashed with
	 * the salt appended; a null or empty password gives an empty hash. If reading the state fails,
	 * the exception is logged and gameState keeps its previous value.
	 */
	public void initialize(MatchUpUser host, String salt, String password, int gameType, int gameState, boolean ranked, byte[] data) {
		initialized = true;
		Object lock = this.lock;
		synchronized (lock) {
			users = new LinkedHashMap<String, MatchUpUser>();
			players = users.values();
			users.put(host.name, host);
		}

		this.salt = salt;
		this.passwordHash = ((password == null || password.length() == 0) ? "" : MathUtil.hash(password + this.salt));
		this.gameType = gameType;
		isRanked = ranked;
		stateData = data;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			this.gameState = readState(in);
		} catch (IOException err) {
			Log2.logException(err);
		}
	}


	

	public void setInitialized(boolean value) {
		initialized = value;
	}
	

	/**
	 * Returns null when no snapshot map exists or the round is absent.
	 */
	public synchronized MatchRound removeSnapshot(int snapshotNumber) {
		MatchRound result;
		if (snapshots != null) {
			Log2.log("Removing snapshot for " + snapshotNumber);
			result  = snapshots.remove(snapshotNumber);
		}
		else {
			result = null;
		}
		return result;
	}
		

	public void setRandomSeed(long value) {
		Log2.log("New Seed = " + value);
		NetRandom.setSeed(value);
	}

	
	/**
	 * Every current player becomes active before the match is marked started. An initialized
	 * (hosting) side starts the match itself; otherwise the event is passed to handleMessage.
	 */
	public void beginRound(MatchEvent msg) {
		for (MatchUpUser matchPlayer : this.players) {
			addActivePlayer(matchPlayer);
		}
		
		state = STATE_STARTED;
		if (isInitialized()) {
			startMatch();
		} else {
			handleMessage(msg);
		}
	}


	/**
	 * A snapshot with an existing round number replaces the old one, and handleSnapshot is still
	 * called.
	 */
	public synchronized void addSnapshot(MatchRound snap) {
		if (snapshots == null) {
			snapshots = new LinkedHashMap<Integer, MatchRound>();
		}
		snapshots.put(snap.roundNumber, snap);
		handleSnapshot(snap);
	}

	/**
	 * Every listed round is read from the stream, even those that are skipped. Example: with
	 * maxRound 5, incoming rounds 3, 5 and 6, and round 6 already held, only round 5 is added.
	 */
	public void readSnapshots(int maxRound, DataInputStream in) throws IOException {
		int snapCount = in.readInt();
		for (int i = 0; i < snapCount; i++) {
			MatchRound snap = new MatchRound(in);
			int roundNumber = snap.roundNumber;
			if (roundNumber >= maxRound) {
				if (!this.hasSnapshot(roundNumber)) {
					addSnapshot(snap);
				}
			}
		}
	}


	/**
	 * Users are keyed by name. Returns the given user when it is newly added, or null when that
	 * name is already present, in which case the existing entry is kept and no callback or lobby
	 * refresh happens.
	 */
	public MatchUpUser addUser(MatchUpUser user) {
		if (this.users == null) {
			this.users = new LinkedHashMap<String, MatchUpUser>();
			this.players = this.users.values();
		}
		MatchUpUser result = this.users.get(user.name);
		if (result == null) {
			this.users.put(user.name, user);
			onPlayerAdded(user);
			RSLMatchUpMainApp.mLobbyWindow.refreshMatch(this);
		}
		else {
			user = null;
		}
		return user;
	}

	/**
	 * Clearing players empties users, so the roster is rebuilt from gamePlayers and onPlayerAdded
	 * fires for each one; activePlayers is left as it was.
	 */
	public void setPlayers(int setMatchStatus, MatchUpUser[] gamePlayers, int maxPlayers2) {
		this.players.clear();
		for (int i = 0; i < gamePlayers.length; i++) {
			addUser(gamePlayers[i]);
		}
		this.state = setMatchStatus;
		this.maxPlayers = maxPlayers2;
	}

	/**
	 * Copies each tag onto the matching known user and stops at the first unknown name. The map
	 * comparison ignores order, so it fails only when the set of names differs from users; in that
	 * case the local client leaves the match.
	 */
	public void verifyPlayers(DataInputStream in) throws IOException {
		int count;
		count = in.readInt();
		MatchUpUser user;
		LinkedHashMap<String, MatchUpUser> playerMap = new LinkedHashMap<String, MatchUpUser>();
		String name;
		String tag;
		for (int i = 0; i < count; i++) {
			name = in.readUTF();
			tag = in.readUTF();
			user = this.users.get(name);
			if (user == null) {
				break;
			}
			user.tag = tag;
			playerMap.put(name, user);
		}
		if (!playerMap.equals(this.users)) {
			Log2.log("Error:  Starting a game and the players don't match up");
			MatchUpManager.getInstance().leaveMatch();
		}
	}

	public void queueMessage(NetMessage msg) {
		if (this.pendingMessages == null) {
			this.pendingMessages = new ArrayList<NetMessage>();
		}
		this.pendingMessages.add(msg);
				
	}


	public boolean isInitialized() {
		return this.initialized;
	}


	/**
	 * setPaused(false) does not trigger updateState, so this only changes the flags.
	 */
	public void pauseWaitingForJoiners() {
		waitingForJoiners = true;
		setPaused(false);
	}


	public void unpauseWaitingForJoiners() {
		Log2.log("unPauseWaitingForJoiners");
		flushPendingMessages();
		waitingForJoiners = false;
		resumeMatch();
	}


	/**
	 * Sends the head of the list and only then removes it, so a failed send leaves the unsent
	 * messages queued. On an IOException the connection is reported lost and the loop stops.
	 */
	protected void flushPendingMessages() {
		if (this.pendingMessages != null) {
			MatchUpConnection connection = MatchUpManager.getInstance().connection;
			int count = this.pendingMessages.size();
			Log2.log("Sending " + count + " messages");
			for (int i = 0; i < count; i++) {
				try {
					if (connection != null) {
						connection.sendMessage(this.pendingMessages.get(0));
						this.pendingMessages.remove(0);
					}
				} catch (IOException e) {
					Log2.log("Error sending queued messages in unpauseWaitingForJoiners");
					Log2.logException(e);
					connection.onConnectionLost();
					break;
				}
			}
		}
	}

	/**
	 * Clears paused and the state request so that updateState reaches its resume branch.
	 */
	public void requestResume() {
		Log2.log("resumeRequested");
		resumeRequested = true;
		paused = false;
		gameStateRequested = false;
		updateState();

	}


	public void stopGame() {
		Log2.log("Stop game");
		state = STATE_STOPPED;
		
	}


	/**
	 * A status of 2 announces that a spectator has left, and 1 records nothing. Any other status,
	 * unless this client is spectating locally, adds a MatchEvent(1, timestamp) to the user's
	 * UserEntry. Returns the removed user, or null when the user is unknown.
	 */
	public MatchUpUser removeUser(String userName, int version, int status, long timestamp) {
		MatchUpUser removedUser = null;
		if (users != null) {
			Log2.log("Removing user = " + userName);
			removedUser = users.get(userName);
			if (removedUser == null) {
				Log2.log("Error: " + userName + " not already in match!");
			} 
			else {
				
				if (spectators != null) {
					spectators.remove(removedUser.status);
				}
				if (status == 2) {
					MathUtil.showMessage(removedUser.name + " has stopped spectating the game.", true);
				}
				else if (status != 1 && !this.isSpectatingLocally()) {
					Log2.log("Added disconnect for " + removedUser.status);
					removedUser.status.addEvent(new MatchEvent(1, timestamp));
				}
				users.remove(userName);
				if (activePlayers != null) {
					activePlayers.remove(removedUser);
				}
				this.onPlayerRemoved(removedUser);
				RSLMatchUpMainApp.mLobbyWindow.refreshMatch(this);
			} 
		} 
		return removedUser;
	}


	/**
	 * Writes messageId, the hash (empty if null), salt, gameType, a zero int, the ranked flag,
	 * then the length and bytes of stateData. This is a different layout from what readMatchInfo
	 * reads.
	 */
	public void writeMatchInfo(DataOutputStream out) throws IOException {
		messageId = idCounter++;
		out.writeInt(this.messageId);
		out.writeUTF(passwordHash == null ? "" : this.passwordHash);
		out.writeUTF(this.salt);
		out.writeInt(this.gameType);
		out.writeInt(0);
		out.writeBoolean(this.isRanked);
		out.writeInt(stateData.length);
		if (stateData.length > 0) {
			out.write(stateData, 0, stateData.length);
		}
	}


	/**
	 * Reads matchId, state, hash, salt, a user count with that many users, gameType, maxPlayers
	 * and ranked, then a length; state is parsed only when the length is positive. Users go
	 * through addUser, so duplicate names are ignored.
	 */
	public void readMatchInfo(DataInputStream in) throws IOException {
		this.matchId = in.readLong();
		this.state = in.readInt();
		this.passwordHash = in.readUTF();
		this.salt = in.readUTF();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			addUser(new MatchUpUser(in));
		}
		this.gameType = in.readInt();
		this.maxPlayers = in.readInt();
		this.isRanked = in.readBoolean();
		if (in.readInt() > 0) {
			this.gameState = readState(in);
		}
		
	}

	/**
	 * A count followed by each round in insertion order, which is the format readSnapshots
	 * consumes.
	 */
	public synchronized void writeSnapshots(DataOutputStream out) throws IOException {
		out.writeInt(snapshots == null ? 0 : snapshots.size());
		if (snapshots != null) {
			for (MatchRound snap : snapshots.values()) {
				snap.writeTo(out);
			}
		}
	}


	/**
	 * The name must already be in users. The local user is not added to the chat window.
	 */
	public void addSpectator(String name){
		Log2.log("Adding spectator " + name);
		MatchUpUser spectator = users.get(name);
		
		if (spectator == null) {
			Log2.log("Error trying to add a spectator that isn't in the match!");
			Log2.logStackTrace();
		}
		else {
			if (spectators == null) {
				spectators = new ArrayList<UserEntry>();
			}
			MathUtil.showMessage(spectator.name + " has joined the game as a spectator, will be added next round...", true);
			if (!spectator.equals(((MatchUpManager.getInstance()).localUser))) {
				RSLMatchUpMainApp.mChatWindow.addUser(spectator);
			}
			spectators.add(spectator.status);
			onSpectatorAdded(spectator);
		}
	}


	public void addActiveByName(String name) {
		Log2.log("Adding active user " + name);
		MatchUpUser user = users.get(name);
		if (user == null) {
			Log2.log("Error trying to add an active that isn't in the match!");
			Log2.logStackTrace();
		}
		else {
			addActivePlayer(user);
		
		}
		
	}

		
	public boolean isPaused() {
		
		return paused;
	}


	/**
	 * Only pausing runs updateState; unpausing just clears the flag.
	 */
	public void setPaused(boolean value) {
		this.paused = value;
		if (paused) {
			Log2.log("pause requested");
			updateState();
		}
	
	}


	public boolean isWaitingForJoiners() {
		return waitingForJoiners;
	}
	
	public boolean isResumeRequested() {
		return resumeRequested;
	}
	
	public void requestGameState() {
		Log2.log("gameStateRequested");
		gameStateRequested = true;
		updateState();
	}
	
	public boolean isGameStateRequested() {
		return gameStateRequested;
	}
	
	public boolean hasNoPassword() {
		return passwordHash == null || passwordHash.length() == 0;
	}
	

	public void reset() {
		Object lock = this.lock;
		synchronized (lock) {
			this.initialized = false;
			if (this.players != null) {
				this.players.clear();
			}
			if (this.activePlayers != null) {
				this.activePlayers.clear();
			}
			if (this.spectators != null) {
				this.spectators.clear();
			}
			if (this.snapshots != null) {
				this.snapshots.clear();
			}
			
			
	        UserEntry.resetAll();
			pendingMessages = null;
			spectatingLocally = false;
		}
	}


	public boolean isStopped() {
		return this.state == STATE_STOPPED;
	}


	public boolean isSpectatingLocally() {
		
		return spectatingLocally;
	}


	public void setSpectatingLocally() {
		spectatingLocally = true;
	}


	public void resetSpectatingLocally() {
		spectatingLocally = false;
	}


	public boolean isStarted() {
		return this.state == STATE_STARTED;
		
	}

	public synchronized boolean hasSnapshot(int snapshotNumber) {
		return snapshots != null && snapshots.containsKey(snapshotNumber);
	}


	/**
	 * Keeps the highest id seen. It starts at -1, so the first id of 0 or more is stored.
	 */
	public void updateMaxSnapshotId(int snapshotId) {
		if (snapshotId > maxSnapshotId) {
			maxSnapshotId = snapshotId;
		}
	}

	@Override
	public String toString() {
		String result = "MatchId = " + matchId + " state = " + state + "\nplayers = ";
		Iterator<MatchUpUser> it = players.iterator();
		while(it.hasNext()) {
			result += "\n" + it.next();
		}
		return result;
	}


	public MatchUpUser getUser(String otherUser) {
		MatchUpUser user = null;
		if (users != null) {
			user = users.get(otherUser);
		}
		return user;
	}

	/**
	 * The alert and sound play only when the app is not in game and the turn's tag equals
	 * DeviceUtil.reportUserId.
	 */
	public void notifyTurn(MatchUpUser currentTurn, int aField) {
		Log2.log("Its " + currentTurn + "'s turn");
		if (!RSLMatchUpMainApp.matchUpApp.isInGame() && currentTurn.tag.equals(DeviceUtil.reportUserId)) {
			MathUtil.showMessage("It is your turn, please return to the game...", true);
			RSLMatchUpMainApp.matchUpApp.playYourTurnSound();
		}
	}


	public void addActivePlayer(MatchUpUser user) {
		if (activePlayers == null) {activePlayers = new LinkedHashSet<MatchUpUser>(); }
		
		activePlayers.add(user);
	}


	/**
	 * The user must be in both users and activePlayers; a null user gives false.
	 */
	public boolean isActivePlayer(MatchUpUser user) {
		boolean result;
		if (user == null) {
			result = false;
		}
		else {
			String name = user.name;
			result = this.users.containsKey(name) && this.activePlayers != null && this.activePlayers.contains(user);
		}
		return result;
	}


	public int getUserCount() {
		int count = 0;
		Object lock = this.lock;
		synchronized (lock) {
			if (this.users != null) {
				count = this.users.size();
			}
		}
		return count;
	}
	
	public int getActiveCount() {
		int count = 0;
		Object lock = this.lock;
		synchronized (lock) {
			if (this.activePlayers != null) {
				count = this.activePlayers.size();
			}
		}
		return count;
	}
	
	public int getSpectatorCount() {
		int count = 0;
		Object lock = this.lock;
		synchronized (lock) {
			if (this.spectators != null) {
				count = this.spectators.size();
			}
		}
		return count;
	}


	/**
	 * Returns the earliest inserted user, which is the host after initialize, or null when there
	 * are no players.
	 */
	public MatchUpUser getFirstPlayer() {
		MatchUpUser user = null;
		if (this.players.size() > 0) {
			user = (MatchUpUser) this.players.iterator().next();
		}
		return user;
	}


	/**
	 * True as soon as any player has isFriend set.
	 */
	public boolean hasFlaggedPlayer() {
		boolean result = false;
		Iterator<MatchUpUser> it = this.players.iterator();
		MatchUpUser user;
		while (it.hasNext()) {
			user = it.next();
			if (user.isFriend) {
				result = true;
				break;
			}
		}
		return result;
	}

}
