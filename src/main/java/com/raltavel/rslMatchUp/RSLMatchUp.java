/*
 * Runs one device's networked match-up session: it connects under the device account name, tracks
 * connection and match-up state, creates, joins, leaves and starts matches, and sends play, turn,
 * round and game-state messages through the connection. Server replies come in through the on…
 * methods, which update currentMatch, the lobby matches map and the state fields, then notify the
 * lobby and chat windows and the listener. A session normally goes connect, then
 * connectionEstablished, then setLocalUser, which authenticates directly or after a
 * listener-driven sync. An idle countdown, guarded by idleTimerLock and run under RSLMainApp.lock
 * when it fires, warns and then kicks a player who stays idle.
 */
package com.raltavel.rslMatchUp;

import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLBugReportPost;
import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLResources;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.StopWatch;
import com.raltavel.rslMatchUp.messages.RSLAdminBlockUnblockUser;
import com.raltavel.rslMatchUp.messages.RSLBroadcastMessage;
import com.raltavel.rslMatchUp.messages.RSLBugReportRequestMessage;
import com.raltavel.rslMatchUp.messages.RSLGameEndRound;
import com.raltavel.rslMatchUp.messages.RSLGamePauseAcknowledgedMessage;
import com.raltavel.rslMatchUp.messages.RSLGamePlayMessage;
import com.raltavel.rslMatchUp.messages.RSLGameStartTurn;
import com.raltavel.rslMatchUp.messages.RSLMatchCreateMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchJoinMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchLeaveMessage;
import com.raltavel.rslMatchUp.messages.RSLMatchStartMessage;
import com.raltavel.rslMatchUp.messages.RSLUserSetExtendedData;
import com.raltavel.rslMatchUp.messages.RSLUserSetIdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RSLMatchUp {

	public static final String PLATFORM = "Android";
	public static final String VERSION = "1.44";
	
	/**
	 * Count of idle timeouts after which the timer task leaves the game; startSkipTurnTimer also
	 * uses it to choose between the skip and kick warnings.
	 */
	public static final int MAX_IDLES = 2;

	//Milliseconds the idle timer waits before the local user is reported as gone idle
	public static int IDLE_TIME_OUT = 10000;

	/**
	 * Set once by the constructor; a second construction throws, so get() always returns the first
	 * instance.
	 */
	private static RSLMatchUp instance;
	
	/**
	 * Stays ACCOUNT_RETRIEVAL_FAILED until connect finds an account name; onClose resets it to
	 * NONE.
	 */
	public RSLMatchUpState matchUpState = RSLMatchUpState.ACCOUNT_RETRIEVAL_FAILED;
	public ConnectionState connectionState = ConnectionState.NOT_CONNECTED;
	
	private String accountName;

	private RSLMatch currentMatch;
	/**
	 * Number of idle events sent for the local user in the current match; it is reset on a
	 * successful join, on leaveGame and by resetTimesIdleCount.
	 */
	private int numTimesIdle = 0;

	/**
	 * Non-null only while an idle countdown is pending; read by getElapsedIdleTime and cancelIdle.
	 */
	public StopWatch idleStopWatch;
	public Timer idleTimer;
	/**
	 * Guards idleTimer and idleStopWatch together, so a reader never sees one cleared without the
	 * other.
	 */
	private final Object idleTimerLock = new Object();
	
	private RSLMatchUpListener listener;

	public RSLUser localUser;
	/**
	 * Lobby matches keyed by matchId; filled by onListMatchesResponse and onMatchAdded, and
	 * emptied by clearMatches and onClose.
	 */
	public HashMap<Long, RSLMatch> matches = new HashMap<Long, RSLMatch>();

	public RSLMatchUpConnection connection;

	public final String title;
	public final int titleNetworkVersion;
	
	public String hashKey;

	/**
	 * Instantiated reflectively by createGame, so it must be an RSLMatch subclass with an
	 * accessible no-argument constructor.
	 */
	public Class rslMatchClass;
	public Class extendedUserDataClass;

	public static RSLMatchUp get() { return instance; }

	/**
	 * When the build is not the Google market version, the title gets a space and the market
	 * version appended: a title "Chess" becomes "Chess " + marketVersion. Message registration
	 * runs only after the singleton check passes.
	 */
	public RSLMatchUp(String title, int titleNetworkVersion, String hashKey, int unused, RSLMatchUpListener listener, Class rslMatchClass, Class extendedUserDataClass) {
		String marketVersion = "";
		if(!RSLMainApp.app.isGoogleMarketVersion()) {
			marketVersion = " " + RSLProperties.marketVersion;
		}
		this.title = title + marketVersion;
		this.titleNetworkVersion = titleNetworkVersion;
		this.hashKey = hashKey;
		this.listener = listener;
		this.rslMatchClass = rslMatchClass;
		this.extendedUserDataClass = extendedUserDataClass;
		if(instance == null) {
			instance = this;
		} else {
			throw new NullPointerException("Cannot create 2 RSLMatchUps");
		}
		RSLMatchUpConnection.registerMessages();
	}

	/**
	 * Pausing also tells the current match to pause while waiting for joiners; unpausing only
	 * sends the acknowledgement.
	 */
	public void acknowledgePauseGame(boolean paused) {
		RSLDebug.println("Acknowledging pause game " + paused);
		RSLGamePauseAcknowledgedMessage.sendPaused(connection, paused);
		if(currentMatch != null && paused) {
			currentMatch.pauseWaitingForJoiners();
		}
	}

	/**
	 * The server receives a checksum of the telephony device id, not the raw id.
	 */
	public void banDevice() {
		TelephonyManager tm = (TelephonyManager) RSLMainApp.app.getSystemService(RSLMainApp.app.TELEPHONY_SERVICE); 
		String deviceid = tm.getDeviceId(); 
		RSLDebug.println("Banning " + RSLGlobals.getChecksum(deviceid));
		RSLAdminBlockUnblockUser.sendMessage(get().connection, RSLGlobals.getChecksum(deviceid), 4);
	}

	public void cancelIdle() {
		// Reads the fields into locals once, so a countdown cleared on another thread between the
		// checks cannot cause a null dereference.
		RSLMatch match = currentMatch;
		StopWatch watch = idleStopWatch;
		if(watch != null && watch.isRunning() && match != null) {
			// An IDLE_CANCEL event is sent only while an idle countdown is running and the current
			// round has no snapshot; sendPlay also stops the countdown.
			if(!match.hasSnapShot(match.getCurrentRound())) {
				GamePlayEvent event = new GamePlayEvent(GamePlayEvent.IDLE_CANCEL, null);
				sendPlay(event);
			}
		}
	}

	/**
	 * Does nothing when no countdown is pending. cancel stops the pending task and purge drops it
	 * from the queue; nulling both fields makes isIdleTimerRunning false and getElapsedIdleTime 0.
	 */
	public void cancelIdleTimer() {
		synchronized (idleTimerLock) {
			if(idleTimer != null) {
				idleTimer.cancel();
				idleTimer.purge();
				idleTimer = null;
				idleStopWatch = null;
			}
		}
	}

	/**
	 * Empties both the lobby map and the lobby window's list, so the two stay consistent.
	 */
	public void clearMatches() {
		RSLDebug.println("Clear matches");
		matches.clear();
		RSLMatchUpMainApp.mLobbyWindow.clearOldMatches();
	}

	/**
	 * onClose runs even when there is no socket, so state is reset on every call.
	 */
	public void close() {
		RSLDebug.println("Close the connection");
		if(connection != null) {
			connection.closeSocket();
			connection = null;
		}
		onClose();
	}

	/**
	 * With no account name it shows an alert, marks retrieval as failed, hides the waiting dialog,
	 * returns to the lobby's back window and opens no connection.
	 */
	public void connect(boolean connectToQuickMatch) {
		
		this.accountName = RSLGlobals.ACCOUNT_NAME;
		
		if(accountName == null || accountName.length() <= 0) {
			OKAlert.show("Google Account Needed...", "This device needs to be tied to a google account to play network games.");
			matchUpState = RSLMatchUpState.ACCOUNT_RETRIEVAL_FAILED;
			WaitingDialog.hide();
			RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getBackTargetWindow());
			return;
		} else {
			RSLDebug.println("RSLMatchUp - You are : " + accountName);
			matchUpState = RSLMatchUpState.ACCOUNT_RETRIEVED;
		}

		// close runs onClose, which sets matchUpState to NONE, clears the current match and
		// cancels any idle countdown, so a reconnect starts from a cleared session.
		close();

		if (matchUpState != RSLMatchUpState.ACCOUNT_RETRIEVAL_FAILED) {
			// The WANTS_QUICK_MATCH or WANTS_LOBBY state set here is read later by
			// setAuthenticated once the server authenticates the user.
			connection = new RSLMatchUpConnection();
			if(connectToQuickMatch) {
				matchUpState = RSLMatchUpState.WANTS_QUICK_MATCH;
			} else {
				matchUpState = RSLMatchUpState.WANTS_LOBBY;
			}
		} else {
			OKAlert.show("GMail Account...", "Cannot play games without the phone tied to a gmail account.");
		}
	}

	/**
	 * Puts the state in CONNECTED, which makes isConnected true but leaves isAuthenticated false
	 * until setAuthenticated.
	 */
	public void connectionEstablished() {
		connectionState = ConnectionState.CONNECTED;
		listener.onConnected();
	}

	/**
	 * Returns the match before the server confirms it; onCreateMatchResponse later assigns the
	 * matchId or clears currentMatch. A reflection failure leaves currentMatch null and returns
	 * null.
	 */
	public RSLMatch createGame(String name, String password, int userSlots, int displayRound, boolean fullVersionOnly, byte[] matchListData) {
		try {
			currentMatch = (RSLMatch) rslMatchClass.newInstance();
			currentMatch.setMatchInfo(localUser, name, password, userSlots, displayRound, fullVersionOnly, matchListData);

			WaitingDialog.showCreateDialog();
			
			RSLDebug.println("Creating game....");
			matchUpState = RSLMatchUpState.REQUESTED_CREATE_GAME;
			RSLMatchCreateMessage.requestCreateMatch(connection, currentMatch);

			return currentMatch;
		} catch (IllegalAccessException e) {
			RSLDebug.println(e);
		} catch (InstantiationException e) {
			RSLDebug.println(e);
		}
		currentMatch = null;
		return null;
	}
	
	public void findLobbyGames() {
		RSLDebug.println("ERROR THIS FUNCTION IS DEPRECATED!");
	}
	
	/**
	 * Only an authenticated connection moves the state to REQUESTED_QUICK_MATCH; otherwise the
	 * user sees an alert.
	 */
	public void findQuickMatch() {
		if(isAuthenticated()) {
			RSLDebug.println("TODO Send quick match message here");
			matchUpState = RSLMatchUpState.REQUESTED_QUICK_MATCH;
			
		} else {
			OKAlert.show("Quick Match...", "Cannot play a quick match unless you're authenticated");
		}
	}

	public String getAccountName() {
		return accountName;
	}

	public RSLMatch getCurrentMatch() {
		return currentMatch;
	}

	/**
	 * Returns 0 when no countdown runs; the lock keeps the stopwatch from being nulled between the
	 * check and the read.
	 */
	public int getElapsedIdleTime() {
		synchronized (idleTimerLock) {
			return idleStopWatch == null ? 0 : idleStopWatch.getElapsedTime();
		}
	}

	public RSLUser getRSLUser() {
		return localUser;
	}
	
	public boolean isAuthenticated() {
		return connectionState == ConnectionState.AUTHENTICATED;
	}
	
	/**
	 * True for CONNECTED, SYNCING and AUTHENTICATED, so the user-id replies are handled before
	 * authentication completes.
	 */
	public boolean isConnected() {
		return connectionState == ConnectionState.AUTHENTICATED || connectionState == ConnectionState.CONNECTED || connectionState == ConnectionState.SYNCING;
	}

	public boolean isHosting() { return currentMatch != null && currentMatch.isHosting(); }

	public boolean isIdleTimerRunning() {
		synchronized (idleTimerLock) {
			return idleTimer != null;
		}
	}

	public boolean isNetworkGame() {
		return currentMatch != null;
	}

	public boolean isPausedWaitingForJoiners() {
		return currentMatch != null && currentMatch.isPausedWaitingForJoiners();
	}

	/**
	 * Sets currentMatch before the server answers; onJoinMatchResponse clears it again if the join
	 * fails.
	 */
	public void joinGame(RSLMatch match) {
		if(currentMatch != null) {
			OKAlert.show("Error...", "Error trying to join a match but you're already in one!");
			RSLDebug.dumpStack();
		} else {
			currentMatch = match;
			WaitingDialog.showJoinDialog();
			RSLMatchJoinMessage.requestJoinMatch(connection, match);
		}
	}

	/**
	 * Runs under the app lock. Without a current match it still resets the idle count and calls
	 * onLeaveMatch, so listener state is reset either way.
	 */
	public void leaveGame() {
		synchronized(RSLMainApp.lock) {
			if(currentMatch == null) {
				OKAlert.show("Error...", "Error trying to leave a match but you're not already in one!");
				RSLDebug.dumpStack();
				numTimesIdle = 0;
				listener.onLeaveMatch();
			} else {
				RSLDebug.println("Leaving game");
				numTimesIdle = 0;
				// currentMatch is nulled before the leave request and the listener callback, so
				// isNetworkGame and isHosting report false from here on.
				RSLMatch temp = currentMatch;
				currentMatch = null;
				RSLMatchLeaveMessage.requestLeaveMatch(connection, temp);
				RSLMatchUpMainApp.mChatWindow.clearOldUsers();
				RSLChatData chatMessage = new RSLChatData(4, "", 0, EasyRsrc.getString(RSLResources.string.entering_game_lobby_message));
				RSLMatchUpMainApp.mChatWindow.addChatMessage(chatMessage, 0);
				listener.onLeaveMatch();
				temp.leaveMatch();
				WaitingDialog.hide();
				matchUpState = RSLMatchUpState.REQUESTED_LOBBY;
			}
			RSLDebug.println("END Leaving game");
		}
	}

	/**
	 * close resets all session state before the listener hears of the version mismatch.
	 */
	public void mismatchedVersion() {
		WaitingDialog.hide();
		close();
		RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getBackTargetWindow());
		listener.onMismatchedVersion();
	}

	/**
	 * A reflection failure closes the connection and returns null, so callers must handle null.
	 */
	public RSLExtendedUserData newExtendedUserData() {
		try {
			return (RSLExtendedUserData) extendedUserDataClass.newInstance();
		} catch (IllegalAccessException e) {
			RSLDebug.printStackTrace(e);
			close();
		} catch (InstantiationException e) {
			RSLDebug.printStackTrace(e);
			close();
		}
		return null;
	}
	
	public void onAddUserToLobby(RSLUser user) {
		RSLMatchUpMainApp.mChatWindow.addUser(user);
		RSLMatchUpMainApp.mLobbyWindow.computePlayersOnline();
	}
	
	/**
	 * Before the match starts it refreshes the waiting dialog count, plays a sound and updates the
	 * lobby entry. During live play it sends one unpause acknowledgement per new joiner and sets
	 * the pause-requested flag, so later joiners do not repeat it while the flag stays set.
	 */
	public void onAddUserToMatch(RSLUser user) {
		if(currentMatch != null) {
			if(currentMatch.isWaitingForStart()) {
				WaitingDialog.updateNumPlayers(isHosting());
				((RSLMatchUpMainApp)RSLMainApp.app).playAddPlayerWaitingDialogSound();
				// The lobby copy is looked up by matchId, so it may differ from currentMatch or be
				// null if the match is not listed.
				RSLMatch temp = matches.get(currentMatch.matchId);
				RSLMatchUpMainApp.mLobbyWindow.updateMatch(temp);
			} else if(currentMatch.isPlaying() && !currentMatch.isPausedWaitingForJoiners() && !currentMatch.isJoiningAnInProgressGame()) {
				if(!currentMatch.isPauseRequested()) {
					acknowledgePauseGame(false);
					currentMatch.setPauseRequested(true);
				}
			}
		}
	}
	
	/**
	 * Unlike onStartMatchResponse, this starts the game with the event received from the server,
	 * then clears the lobby list because the user is now in a match.
	 */
	public void onClientStartMatchResponse(GamePlayEvent event) {
		if(currentMatch != null) {
			WaitingDialog.hide();
			RSLMatchUpMainApp.mChatWindow.joinMatch(currentMatch);
			currentMatch.startGame(event);
			clearMatches();
		}
	}
	
	/**
	 * The state fields are reset outside the lock; the rest runs under the app lock, taking
	 * idleTimerLock inside it through cancelIdleTimer, the same lock order the idle timer task
	 * uses.
	 */
	public void onClose() {
		
		matchUpState = RSLMatchUpState.NONE;
		connectionState = ConnectionState.NOT_CONNECTED;
		
		RSLMatchUpMainApp.stopWakeLock();
		synchronized(RSLMainApp.lock) {
			RSLDebug.println("On Close");
			this.currentMatch = null;
			RSLMatchUpMainApp.mChatWindow.onClose();
			RSLMatchUpMainApp.mLobbyWindow.onClose();
			listener.onConnectionClosed();
			cancelIdleTimer();
			RSLUserId.clear();
			listener.onClose();
			matches.clear();
		}
	}
	
	/**
	 * Needs the currentMatch set by createGame. On success the local user gets joiner id 0 and the
	 * match takes the server's id; on failure the state returns to IN_LOBBY.
	 */
	public void onCreateMatchResponse(boolean success, long matchId) {
		if(success) {
			matchUpState = RSLMatchUpState.WAITING_FOR_START;
			localUser.setJoinerId(0);
			RSLDebug.println("Create localUser joiner id " + get().localUser.userId);
			currentMatch.setMatchId(matchId);
			WaitingDialog.updateNumPlayers(isHosting());
		} else {
			currentMatch = null;
			OKAlert.show("Error Creating Game...", "There was an error creating your game!");
			WaitingDialog.hide();
			matchUpState = RSLMatchUpState.IN_LOBBY;
		}
	}
	
	/**
	 * The event is dropped when the sender is not in the current match or while the local user is
	 * joining an in-progress game; otherwise it is queued on the sender's userId.
	 */
	public void onGamePlayMessage(String rslName, int eventType, byte[] eventData) {
		GamePlayEvent event = new GamePlayEvent(eventType, eventData);
		RSLDebug.println("Play from " + rslName + " of type " + eventType);
		RSLUser fromUser = currentMatch == null ? null : currentMatch.getUser(rslName);
		if(fromUser == null) {
			RSLDebug.println("User is null " + rslName);
		} else if(currentMatch != null && !currentMatch.isJoiningAnInProgressGame()) {
			RSLDebug.println("Adding event");
			fromUser.userId.addEvent(event);
		}
	}
	
	/**
	 * Ignored once disconnected. A rejected lookup opens the name dialog without the name-taken
	 * message, whereas onSetRSLUserResponse shows it.
	 */
	public void onGetRSLUserResponse(boolean accept, RSLUser receivedUser) {
		if(isConnected()) {
			if(accept) {
				setLocalUser(receivedUser);
			} else {
				showSetUserDialog(false);
			}
		}
	}
	
	/**
	 * Ignored when no match is pending. A failure because the match is full keeps the lobby entry;
	 * any other failure removes it as deleted.
	 */
	public void onJoinMatchResponse(boolean success, boolean isFull) {
		if(currentMatch != null) {
			if(success) {
				WaitingDialog.updateNumPlayers(isHosting());
				matchUpState = RSLMatchUpState.WAITING_FOR_START;
				numTimesIdle = 0;
			} else {
				if(isFull) {
					OKAlert.show("Game Full...", "The match is full!");
				} else {
					OKAlert.show("Game Deleted...", "The Match is no longer valid.");
					RSLMatchUpMainApp.mLobbyWindow.removeMatch(currentMatch);
				}
				matchUpState = RSLMatchUpState.IN_LOBBY;
				currentMatch = null;
				WaitingDialog.hide();
			}
		}
	}
	
	/**
	 * The chat is reset only when the reply matches the current match; after leaveGame
	 * currentMatch is already null, so that reset is not repeated here.
	 */
	public void onLeaveMatchResponse(long matchId) {
		RSLDebug.println("Closing dialogs now");
		matchUpState = RSLMatchUpState.IN_LOBBY;
		if(currentMatch != null && currentMatch.matchId == matchId) {
			RSLMatchUpMainApp.mChatWindow.clearOldUsers();
			RSLChatData chatMessage = new RSLChatData(4, "", 0, EasyRsrc.getString(RSLResources.string.entering_game_lobby_message));
			RSLMatchUpMainApp.mChatWindow.addChatMessage(chatMessage, 0);
		}
	}
	
	/**
	 * Replaces the whole lobby list and the chat user list with the server's snapshot, then
	 * selects the first games tab.
	 */
	public void onListMatchesResponse(RSLMatch[] serverMatches, RSLUser[] loggedInUsers) {
		clearMatches();
		this.matchUpState = RSLMatchUpState.IN_LOBBY;
		for(int i = 0; i < serverMatches.length; i++) {
			matches.put(serverMatches[i].matchId, serverMatches[i]);
			RSLMatchUpMainApp.mLobbyWindow.addMatch(serverMatches[i]);
		}
		RSLMatchUpMainApp.mLobbyWindow.gamesButtonArray[0].click();
		RSLMatchUpMainApp.mLobbyWindow.matchesAdded();
		RSLMatchUpMainApp.mChatWindow.clearOldUsers();
		for(int i = 0; i < loggedInUsers.length; i++) {
			RSLMatchUpMainApp.mChatWindow.addUser(loggedInUsers[i]);
		}
		RSLMatchUpMainApp.mLobbyWindow.computePlayersOnline();
	}
	
	/**
	 * Updates for match ids not in the lobby map are ignored.
	 */
	public void onLobbyMatchUpdate(long matchId, int state, RSLUser[] users, int displayRound) {
		RSLMatch match = matches.get(matchId);
		if(match != null) {
			match.updateMatchInfo(state, users, displayRound);
			RSLMatchUpMainApp.mLobbyWindow.updateMatch(match);
		}
	}
	
	public void onMatchAdded(RSLMatch match) {
		matches.put(match.matchId, match);
		RSLMatchUpMainApp.mLobbyWindow.addMatch(match);
	}
	
	public void onMatchRemoved(long matchId) {
		matches.remove(matchId);
		RSLMatchUpMainApp.mLobbyWindow.removeMatch(matchId);
	}
	
	public void onRemoveUserFromLobby(String rslName) {
		RSLMatchUpMainApp.mChatWindow.removeUser(rslName);
		RSLMatchUpMainApp.mLobbyWindow.computePlayersOnline();
	}
	
	/**
	 * When another user leaves, the local user may become host according to the match's getHost.
	 * If only one user remains while joining an in-progress game, the join is abandoned.
	 */
	public void onRemoveUserFromMatch(RSLUser user) {
		if(currentMatch != null) {
			if(!user.equals(localUser)) {
				RSLUser newHost = currentMatch.getHost();
				if(newHost != null && newHost.equals(localUser)) {
					currentMatch.setHosting(true);
				}
				//Just close out of the game, it's no longer valid
				if(currentMatch.numUsers() == 1 && currentMatch.isJoiningAnInProgressGame()) {
					RSLUtilities.addToastMessage("The match you were trying to join has been removed.", true);
					WaitingDialog.hide();
					leaveGame();
				}
			}
		}
		
		// currentMatch is checked again because leaveGame above may have cleared it.
		if(currentMatch != null) {
			if(WaitingDialog.isVisible()) {
				WaitingDialog.updateNumPlayers(isHosting());
				((RSLMatchUpMainApp)RSLMainApp.app).playRemovePlayerWaitingDialogSound();
			}
			RSLMatchUpMainApp.mChatWindow.removeUser(user.rslName);
		}
	}
	
	public void onSetRSLUserResponse(boolean accept, RSLUser receivedUser) {
		if(isConnected()) {
			if(accept) {
				setLocalUser(receivedUser);
			} else {
				showSetUserDialog(true);
			}
		}
	}
	
	/**
	 * Unlike the client path, the game starts with a null event, since the start data came from
	 * this device's startMatch.
	 */
	public void onStartMatchResponse(boolean success) {
		if(success) {
			WaitingDialog.hide();
			RSLMatchUpMainApp.mChatWindow.joinMatch(currentMatch);
			currentMatch.startGame(null);
			clearMatches();
		} else {
			//SHOW AN ERROR MESSAGE
			OKAlert.show("Cannot Start Game...", "Sorry, everyone quit before the game could be started.");
		}
	}

	/**
	 * Always returns -1; the outcome arrives later through onSetRSLUserResponse.
	 */
	public int requestSetLocalRSLUser(String rslName) {
		if(isConnected()) {
			RSLUserSetIdMessage.requestSetUserId(connection, rslName);
		}
		return -1;
	}
	
	public void resetTimesIdleCount() {
		numTimesIdle = 0;
	}

	public void sendBroadcastMessage(final String message, final int rsrcId, final boolean forceHTML) {
		RSLBroadcastMessage.sendBroadcast(connection, message, rsrcId, forceHTML);
	}
	
	/**
	 * With title "Chess", a lite build and network version 3, the subject starts "ChessLite:3 v" +
	 * app version + ", OS v" + release + " Bug Report". Desync reports replace "Bug Report" with
	 * "DESYNC", and reason is appended with no separator. The match id is -1 when there is no
	 * current match.
	 */
	public void sendBugReport(final boolean desync, String reason) {
		String subject;
		long matchId = currentMatch == null ? -1 : currentMatch.matchId;
		subject = title + (RSLMainApp.app.isLiteVersion() ? "Lite" : "") + ":" + titleNetworkVersion + " v" + RSLMainApp.APP_VERSION_CODE + ", OS v" + android.os.Build.VERSION.RELEASE + " Bug Report";
		if(desync) {
			subject = subject.replace("Bug Report", "DESYNC");
		}
		if(reason != null) {
			subject += reason;
		}
		subject += " for match " + matchId
				+ " from user " + (get().localUser == null ? "null" : get().localUser.rslName + ":" + get().localUser.accountName);

		RSLBugReportPost.ResponseHandler handler = null;
		// Only desync reports get a handler, which tells the user to report manually when sending
		// fails.
		if(desync) {
			handler = new RSLBugReportPost.ResponseHandler() {
						
						@Override
						public void onError(int errorType, String errorMessage) {
							OKAlert.show("Error Sending Bug Report...", "Error sending the bug report.  " + "Please report it manually by pressing the menu button and " + "selecting 'Report A Bug'.");
						}
						
						@Override
						public void readResponse(DataInputStream dis) throws IOException {
						}
					};
		}

		RSLBugReportPost.reportBug(subject, RSLDebug.log.toString(), true, handler);
	}
	
	/**
	 * Uses the same message id as sendGameState, but the flag false says no state follows; it
	 * reads currentMatch.matchId, so a current match is required. An IOException closes the
	 * connection.
	 */
	public void sendCannotSendGameState() {
		try {
			RSLDebug.println("sendCannotSendGameState");
			RSLOutputMessage out = new RSLOutputMessage(RSLMatchUpConnection.RSL_GAME_STATE);
				DataOutputStream dos = out.getDataOutputStream();

				dos.writeLong(currentMatch.matchId);
				dos.writeBoolean(false);
			
			if(connection != null) {
				connection.send(out);
			}
		} catch (IOException e) {
			RSLDebug.println(e);
			close();
		}
	}

	/**
	 * A round that already has a snapshot is not reported again.
	 */
	public void sendEndRound(String leaderId, int round, byte[] data) {
		RSLMatch temp = currentMatch;
		if(temp != null) {
			if(!temp.hasSnapShot(round)) {
				RSLGameEndRound.sendEndRound(connection, leaderId, round, data);
			}
		}
	}
	
	public void sendExtendedData(byte[] extendedData) {
		if(isAuthenticated()) {
			RSLUserSetExtendedData.sendExtendedData(connection, extendedData);
		}
	}
	
	/**
	 * Message layout: matchId, flag true, payload length, then the payload. The payload holds the
	 * count of active users, each name via writeUTF, the NetRand state, all users' events and the
	 * match's own state; queued messages are flushed first. For users "a" and "b" it starts with
	 * int 2, then two UTF strings.
	 */
	public void sendGameState() {
		try {
			RSLDebug.println("Sending game state");
			RSLOutputMessage out = new RSLOutputMessage(RSLMatchUpConnection.RSL_GAME_STATE);
				DataOutputStream dos = out.getDataOutputStream();
				dos.writeLong(currentMatch.matchId);
				dos.writeBoolean(true);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream ms = new DataOutputStream(baos);

				Collection<RSLUser> orderedUserNames = currentMatch.activeUsers;

				if(orderedUserNames == null || orderedUserNames.size() == 0) {
					ms.writeInt(0);
				} else {
					ms.writeInt(orderedUserNames.size());
					for(RSLUser user : orderedUserNames) {
						ms.writeUTF(user.rslName);
					}
				}

				currentMatch.sendQueuedMessages();
				NetRand.writeState(ms);
				RSLUserId.writeAllEvents(ms);
				currentMatch.writeGameState(ms);

				byte[] data = baos.toByteArray();

				// The length prefix lets the receiver read the payload as one block.
				dos.writeInt(data.length);
				dos.write(data, 0, data.length);
			
			if(connection != null) {
				connection.send(out);
			}
		} catch (IOException e) {
			RSLDebug.println("Error sending state!");
			RSLDebug.printStackTrace(e);
			close();
		}
	}

	/**
	 * Acting cancels the local idle countdown first; sendPlayerIdle leaves the timer alone because
	 * it is sent from the timer task.
	 */
	public void sendPlay(GamePlayEvent event) {
		cancelIdleTimer();
		RSLGamePlayMessage.sendGamePlay(connection, event);
	}

	public void sendPlayerIdle(GamePlayEvent event) {
		RSLDebug.println("sendPlayerIdle");
		RSLGamePlayMessage.sendGamePlay(connection, event);
	}

	public void sendRequestBugReport(long matchId, boolean desync) {
		if(currentMatch != null) {
			RSLBugReportRequestMessage.sendBugReportRequest(connection, matchId, desync);
		}
	}
	
	/**
	 * A null nextUser sends nothing; the turn id comes from the current match.
	 */
	public void sendStartTurn(RSLUser nextUser) {
		if(nextUser != null) {
			RSLGameStartTurn.sendStartTurn(connection, currentMatch.getTurnId(), nextUser);
		}
	}

	/**
	 * The lobby buttons, the dialog and the listener are notified only on the first transition to
	 * AUTHENTICATED. Then a pending quick-match wish runs findQuickMatch, and a pending lobby wish
	 * becomes REQUESTED_LOBBY.
	 */
	public void setAuthenticated() {
		if(connectionState != ConnectionState.AUTHENTICATED) {
			RSLMatchUpMainApp.mLobbyWindow.enableButtons();
			WaitingDialog.authenticated();
			listener.onAuthenticated();
		}
		connectionState = ConnectionState.AUTHENTICATED;
		if(matchUpState == RSLMatchUpState.WANTS_QUICK_MATCH) {
			findQuickMatch();
		} else if(matchUpState == RSLMatchUpState.WANTS_LOBBY) {
			matchUpState = RSLMatchUpState.REQUESTED_LOBBY;
		}
	}
	
	/**
	 * Stamps the app's user type on the user. When the listener needs syncing the state becomes
	 * SYNCING and setAuthenticated is not called here.
	 */
	protected void setLocalUser(RSLUser user) {
		RSLDebug.println("The user on this device is " + user.rslName);
		this.localUser = user;
		this.localUser.userType = RSLMainApp.app.getUserType();
		
		if(listener.needsSyncing()) {
			connectionState = ConnectionState.SYNCING;
		} else {
			setAuthenticated();
		}
	}

	/**
	 * Shows the dialog to allow the user to change their rsl extended name
	 * 
	 * @param nameTaken - Is the name taken?  If so display an error message
	 */
	public void showSetUserDialog(boolean nameTaken) {
		// Passes the current name, or an empty string with no local user, plus the name-taken
		// flag; the activity is started on the UI thread.
		Intent setUserIntent = new Intent(RSLMainApp.app, RSLSetUserDialog.class);
		setUserIntent.putExtra("oldRSLUser", get().localUser == null ? "" : get().localUser.rslName);
		setUserIntent.putExtra("nameAlreadyTaken", nameTaken);
		RSLMainApp.app.startActivityOnUIThread(setUserIntent);
	}

	/**
	 * The match's start data travels inside a START event with the start request.
	 */
	public void startMatch() {
		if(currentMatch != null) {
			byte[] startGameData = currentMatch.createStartGameData();
			GamePlayEvent startEvent = new GamePlayEvent(GamePlayEvent.START, startGameData);
			RSLMatchStartMessage.requestStartMatch(connection, currentMatch, startEvent);
		}
	}

	/**
	 * Replaces any running countdown with one that fires after IDLE_TIME_OUT milliseconds.
	 * cancelIdleTimer re-enters idleTimerLock, which Java monitors allow.
	 */
	public void startSkipTurnTimer(final int turnId) {
		RSLDebug.println("RSLMatchUp.startSkipTurnTimer(): numTimesIdle = " + numTimesIdle);
		// With MAX_IDLES at 2, the kick warning is shown once numTimesIdle reaches 1;
		// otherwise the skip warning is shown.
		if(numTimesIdle >= MAX_IDLES - 1) {
			RSLUtilities.addToastMessage("You've been idle too many times.  You are about to be kicked!", true);
		} else {
			RSLUtilities.addToastMessage("You've been idle for too long.  Your turn is about to be skipped!", true);
		}
			
		synchronized (idleTimerLock) {
			cancelIdleTimer();
			idleStopWatch = new StopWatch();
			idleTimer = new Timer();
			idleTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Takes the app lock, then idleTimerLock, matching onClose's order. The fields
					// are cleared first, so during handling isIdleTimerRunning is false and the
					// elapsed time is 0.
					synchronized (RSLMainApp.lock) {
						RSLDebug.println("Im idle");
						synchronized (idleTimerLock) {
							idleTimer = null;
							idleStopWatch = null;
						}
						if(currentMatch != null) {
							if(!currentMatch.isPausedWaitingForJoiners()) {
								// The listener gets the 1-based number of this idle; a null event
								// means nothing is sent and the count is unchanged.
								GamePlayEvent gamePlayEvent = listener.onUserGoneIdle(localUser, numTimesIdle + 1);
								if(gamePlayEvent != null) {
									RSLDebug.println("Event created");
									currentMatch.lastTurnIdIdledOn = turnId;
									sendPlayerIdle(gamePlayEvent);
									currentMatch.update();
									numTimesIdle++;
									// With MAX_IDLES 2, the first timeout moves the count from 0
									// to 1 and play goes on; the second moves it to 2 and leaves
									// the game. leaveGame re-enters the app lock already held
									// here.
									if(numTimesIdle >= MAX_IDLES) {
										RSLDebug.println("Too many idles");
										leaveGame();
										RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
										OKAlert.show("Too Many Idles...", "You went idle and have been kicked from the game.");
									}
								}
							}
						}
					}
				}
			} , IDLE_TIME_OUT);
			// The stopwatch starts after scheduling; getElapsedIdleTime reads it while the
			// countdown runs.
			idleStopWatch.start();
		}
	}
	
	/**
	 * Reports true when no match is active.
	 */
	public boolean update() { return currentMatch != null ? currentMatch.update() : true; } 
	
	/**
	 * Needs a current match. Turn ids older than the match's current turn are ignored; the match
	 * records the potential idle and decides whether the countdown starts.
	 */
	public void userGoneIdle(int turnId) {
		if(currentMatch.getTurnId() <= turnId) {
			currentMatch.addPotentialIdle(turnId);
			if(currentMatch.shouldStartTimer(turnId)) {
				RSLDebug.println("Timer Started " + turnId);
				startSkipTurnTimer(turnId);
			} else {
				RSLDebug.println("Timer NOT Started " + turnId);
			}
		}
	}
}
