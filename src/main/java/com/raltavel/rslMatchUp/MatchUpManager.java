/*
 * Keeps one process-wide match-up session and ties a network connection, a lobby list and the
 * match being played to the lobby, chat and waiting-dialog UI. Outgoing actions go out through the
 * static send helpers of the request classes over `connection`, while the on-prefixed callbacks
 * update `connectionState`, `state`, `currentMatch` and the `matches` map and pass events on to
 * the listener. The usual order is: construct once, `onAccountResolved` opens a connection,
 * `onConnected`, then `onUserReceived` leads to `onAuthenticated`, and after that matches are
 * created, joined and left. A skip-turn timer guarded by `timerLock` sends an idle event on a
 * background thread, and it runs inside `RSLMainApp.lock` just as `reset` and `leaveMatch` do.
 */
package com.raltavel.rslMatchUp;

import android.content.Intent;
import android.os.Build;

import com.raltavel.RSL.AppConstants;
import com.raltavel.RSL.BugReporter;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.net.OutgoingPacket;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;
import com.raltavel.util.Stopwatch;
import com.raltavel.rslMatchUp.requests.ChangeUserRequest;
import com.raltavel.rslMatchUp.requests.ChatRequest;
import com.raltavel.rslMatchUp.requests.CreateMatchRequest;
import com.raltavel.rslMatchUp.requests.GameEventRequest;
import com.raltavel.rslMatchUp.requests.JoinMatchRequest;
import com.raltavel.rslMatchUp.requests.KickRequest;
import com.raltavel.rslMatchUp.requests.LeaveMatchRequest;
import com.raltavel.rslMatchUp.requests.MatchReadyRequest;
import com.raltavel.rslMatchUp.requests.PauseRequest;
import com.raltavel.rslMatchUp.requests.PlayerActionRequest;
import com.raltavel.rslMatchUp.requests.RawDataRequest;
import com.raltavel.rslMatchUp.requests.SetLocalUserRequest;
import com.raltavel.rslMatchUp.requests.StatusRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MatchUpManager
{
    public static final String VERSION = "1.44";
    public static final String PLATFORM_NAME = "Android";

    /**
     * Delay in milliseconds before the skip-turn task fires. It is public and not final, so a
     * change affects only timers scheduled after it.
     */
    public static int IDLE_TIMEOUT_MS = 10000;
    /**
     * Number of idle events after which the local player is removed from the match. At 2, the
     * second idle in a row leads to a kick.
     */
    public static final int MAX_IDLE_KICKS = 2;

    /**
     * Set once by the constructor. A second construction throws before it can overwrite this
     * field.
     */
    private static MatchUpManager instance;
    
    /**
     * Stays `ACCOUNT_RETRIEVAL_FAILED` until `onAccountResolved` succeeds. The "WANTS_" values
     * record what `onAuthenticated` should do once login finishes.
     */
    public MatchUpState state = MatchUpState.ACCOUNT_RETRIEVAL_FAILED;
    public ConnectionState connectionState = ConnectionState.NOT_CONNECTED;

    private String accountName;

    public MatchUpUser localUser;
    /**
     * Count of idle events sent in a row in the current match. `leaveMatch`, `resetIdleCount` and
     * a match-state update set it back to 0.
     */
    private int idleCount = 0;
    /**
     * Null whenever the local user is in no match. `createMatch` and `joinMatch` set it, while
     * `leaveMatch`, `reset` and failed create, full or deleted results clear it.
     */
    private MultiplayerMatch currentMatch;
    public MatchUpConnection connection;
    public final String gameTitle;
    public final int gameVersion;
    public String gameKey;
    /**
     * Receives lifecycle notifications and builds the idle events the skip timer sends.
     */
    private MatchUpListener eventFactory;
    /**
     * `matchClass` and `handlerClass` are instantiated by reflection through their no-argument
     * constructors, so both need an accessible one.
     */
    public Class matchClass;
    public Class handlerClass;

    /**
     * Guards `skipTurnTimer` and `skipTurnTask`, which are always set and cleared together under
     * this lock.
     */
    private final Object timerLock = new Object();
    public Timer skipTurnTimer;
    public Stopwatch skipTurnTask;
    
    /**
     * Lobby matches keyed by `matchId`, kept in step with the lobby window by `addMatch`,
     * `removeMatch`, `refreshLobby` and `clearMatches`.
     */
    public HashMap<Long, MultiplayerMatch> matches = new HashMap<Long, MultiplayerMatch>();

    public MatchUpManager(String _gameTitle, 
            int _version, 
            String _gameKey, 
            int _idleTimeoutSeconds,
            MatchUpListener e,
            Class matchClass,
                        Class handlerClass)
    {
        super();
        
        
        // The title goes unchanged in the market version. Otherwise the default provider is added
        // after a space, for example "Game" becomes "Game X" for provider "X".
        gameTitle =
                (RSLMainApp.app.isGoogleMarketVersion()
                        ? _gameTitle
                        : _gameTitle + " " + DeviceConfig.defaultProvider);
        this.gameVersion = _version;
        this.gameKey = _gameKey;
        this.eventFactory = e;
        this.matchClass = matchClass;
        this.handlerClass = handlerClass;

        // This check runs after the fields are assigned, so a rejected second object stays half
        // built while the first one remains the registered instance.
        if (instance != null)
        {
            throw new NullPointerException("Cannot create 2 RSLMatchUps");
        }
        instance = this;
        MatchUpConnection.registerMessageTypes();


    }

    public static MatchUpManager getInstance()
    {
        return instance;
    }

    /**
     * Returns the stopwatch's elapsed value while a skip timer is pending and 0 when none is, read
     * under `timerLock` so the timer thread cannot clear it midway.
     */
    public int getPendingCount()
    {
        synchronized(timerLock)
        {
            return skipTurnTask == null ? 0 : skipTurnTask.getElapsed();
        }
    }

    /**
     * This should return a new instance every time
     */
    public UserBoundPacket createHandler()
    {
        // On a reflection failure it logs, drops the whole connection and returns null, so callers
        // must handle a null handler.
        try
        {
            return (UserBoundPacket)handlerClass.newInstance();
        }
        catch (IllegalAccessException e)
        {
            Log2.logError(e);
            disconnect();
        }
        catch (InstantiationException e)
        {
            Log2.logError(e);
            disconnect();
        }
        return null;
    }

    public void ensureConnected()
    {
        if (isConnected())
        {
        }
    }

    /**
     * Sends the request only while connected. The return value is always -1, and the real outcome
     * arrives later through `onLocalUserChanged`.
     */
    public int setLocalUser(String userName)
    {
        if (isConnected())
        {
            Log2.log("Set local RSLUser\n");
            SetLocalUserRequest.send(this.connection, userName);
        }
        return -1;
    }

    /**
     * Builds a fresh match object owned by the local user, shows the create dialog, marks the
     * state as requested and sends the create request. The server's reply reaches
     * `onCreateMatchResult`, which sets the match id. Any existing `currentMatch` is replaced, and
     * on a reflection failure both the field and the return value are null.
     */
    public MultiplayerMatch createMatch(final String matchName,
            final String level,
            final int numPlayers,
            int maxLevel,
            boolean workerTakeover,
            byte[] appData)
    {
        try
        {
            this.currentMatch = (MultiplayerMatch)matchClass.newInstance();
            this.currentMatch.initialize(this.localUser,
                    matchName,
                    level,
                    numPlayers,
                    maxLevel,
                    workerTakeover,
                    appData);
            WaitingDialog.showCreateDialog();
            Log2.log("Creating game....");
            state = MatchUpState.REQUESTED_CREATE_GAME;
            CreateMatchRequest.send(this.connection, this.currentMatch);
            return this.currentMatch;
        }
        catch (IllegalAccessException e)
        {
            Log2.log((Object) e);
        }
        catch (InstantiationException e)
        {
            Log2.log((Object) e);
        }
        this.currentMatch = null;
        return null;
    }

    /**
     * Starts the skip-turn timer if the given snapshot is a valid turn for the
     * current match.
     * 
     * @param snapshotId
     */
    public void startTurnTimer(int snapshotId)
    {
        // Snapshots older than the current turn are ignored. For example, with turn 5, snapshot 4
        // does nothing, while snapshot 5 is recorded and then checked for validity before the
        // timer starts.
        if (currentMatch.getTurn() <= snapshotId)
        {
            currentMatch.recordSnapshotId(snapshotId);
            if (currentMatch.isValidTurnFor(snapshotId))
            {
                Log2.log("Timer Started " + snapshotId);
                startSkipTurnTimer(snapshotId);
            }
            else
            {
                Log2.log("Timer NOT Started " + snapshotId);
            }
        }
    }

    /**
     * Removes the match from both the map and the lobby window. An unknown id leaves the map
     * unchanged.
     */
    public void removeMatch(long l)
    {
        matches.remove(l);
        RSLMatchUpMainApp.mLobbyWindow.removeMatch(l);
    }
    
    /**
     * Updates only matches already in the lobby map. Updates for unknown ids are dropped without a
     * UI change.
     */
    public void updateMatch(long matchId, int status, MatchUpUser[] players, int minPlayers)
    {
        MultiplayerMatch matchToUpdate = matches.get(matchId);
        if (matchToUpdate != null)
        {
            matchToUpdate.setPlayers(status, players, minPlayers);

            RSLMatchUpMainApp.mLobbyWindow.updateMatch(matchToUpdate);
        }
    }

    /**
     * Needs a current match but sends the `matchId` it is given, which is not checked against
     * `currentMatch`.
     */
    public void setMatchReady(long matchId, boolean ready)
    {
        if (this.currentMatch != null)
        {
            MatchReadyRequest.send(this.connection, matchId, ready);
        }
    }

    /**
     * Hides the waiting dialog, binds chat to the match and starts the first round from the
     * server's start event. It then empties the lobby list, since lobby entries no longer apply
     * once a match is running.
     */
    public void handleMatchStart(GameEvent startEvent)
    {
        if (this.currentMatch != null)
        {
            WaitingDialog.hide();
            RSLMatchUpMainApp.mChatWindow.setMatch(this.currentMatch);
            this.currentMatch.beginRound(startEvent);
            this.clearMatches();
        }
    }

    /**
     * A match with an id already present replaces the map entry, while the lobby window is told to
     * add it again.
     */
    public void addMatch(MultiplayerMatch matchToAdd)
    {
        matches.put(matchToAdd.matchId, matchToAdd);

        RSLMatchUpMainApp.mLobbyWindow.addMatch(matchToAdd);
    }

    /**
     * The parameter shadows the field, so `this.matches` is the map. The lobby is rebuilt from
     * scratch and the state becomes `IN_LOBBY`, and empty arrays leave both the match list and the
     * chat user list empty.
     */
    public void refreshLobby(MultiplayerMatch[] matches, MatchUpUser[] usersInLobby)
    {
        clearMatches();
        state = MatchUpState.IN_LOBBY;
        for (int i = 0; i < matches.length; i++)
        {
            this.matches.put(matches[i].matchId, matches[i]);

            RSLMatchUpMainApp.mLobbyWindow.addMatch(matches[i]);
        }

        RSLMatchUpMainApp.mLobbyWindow.tabs[0].invalidate(); //Invalidate
        RSLMatchUpMainApp.mLobbyWindow.refreshMatchList(); //Invalidate
        RSLMatchUpMainApp.mChatWindow.clearMessages();
        for (int i = 0; i < usersInLobby.length; i++)
        {
            RSLMatchUpMainApp.mChatWindow.addUser(usersInLobby[i]);
        }
        RSLMatchUpMainApp.mLobbyWindow.refresh();
    }

    /**
     * The user's level is always overwritten with the app's user type. When the listener needs a
     * sync, the state becomes `SYNCING` and `onAuthenticated` is not called here.
     */
    protected void onUserReceived(MatchUpUser user)
    {
        Log2.log("The user on this device is " + user.name);

        localUser = user;
        localUser.level = RSLMainApp.app.getUserType();

        if (!eventFactory.needsSync())
        {
            this.onAuthenticated();
        }
        else
        {
            connectionState = 
                    ConnectionState.SYNCING;
        }
    }

    /**
     * Clears `connection` before `reset`, so `reset` runs even when no connection exists and the
     * state always ends as `NONE` or `NOT_CONNECTED`.
     */
    public void disconnect()
    {
    	Log2.log("Close the connection");
        if (connection != null)
        {
            connection.disconnect();
            connection = null;
        }
        reset();
    }

    /**
     * Like `setLocalUser`, this always returns -1 and the answer comes back asynchronously.
     */
    public int requestChangeUser(String newUserName)
    {
        if (isConnected())
        {
            Log2.log("requestChangeLocalRSLUser\n");
            ChangeUserRequest.send(this.connection, newUserName);
        }
        return -1;
    }

    /**
     * Nothing is sent outside a match, or when the match already holds a snapshot for this action
     * type, which keeps duplicates from going out.
     */
    public void sendPlayerAction(String recipientName,
            int actionType,
            byte[] contents)
    {
        if (this.currentMatch != null && 
                !this.currentMatch.hasSnapshot(actionType))
            PlayerActionRequest.send(this.connection,
                    recipientName,
                    actionType,
                    contents);
    }

    /**
     * On success, it re-runs `onUserReceived` with the already stored local user, since
     * `getInstance()` is this object. On failure, it reopens the name dialog flagged as a name
     * already taken.
     */
    public void onLocalUserChanged(boolean success)
    {
        if (isConnected())
        {
            if (success)
            {
                onUserReceived(MatchUpManager.getInstance().localUser);
            }
            else
            {
                boolean isNameTaken = true;
                boolean isChangingUser = false;
                this.promptSetUserName(isNameTaken, isChangingUser);
            }
        }
    }

    /**
     * `isFull` is read only when `isUpdate` is false. An update keeps the match and resets the
     * idle count, while a full or deleted result drops the match and returns to the lobby.
     */
    public void onMatchStateChanged(boolean isUpdate, boolean isFull)
    {
        if (this.currentMatch == null)
        {
            return;
        }
        if (isUpdate)
        {
            WaitingDialog.updateNumPlayers(isMatchFull());
            this.state = MatchUpState.WAITING_FOR_START;
            this.idleCount = 0;
        }
        else
        {
            if (isFull)
            {
                OKAlert.show("Game Full...",
                		"The match is full!");
            }
            else
            {
                OKAlert.show("Game Deleted...", "The Match is no longer valid.");
                
                //Remove the match since it is being deleted
                RSLMatchUpMainApp.mLobbyWindow.deleteMatch(this.currentMatch);
                
            }
            this.state = MatchUpState.IN_LOBBY;
            this.currentMatch = null;

            WaitingDialog.hide();
        }
    }

    /**
     * An unauthenticated result reopens the name dialog with both flags false, unlike the
     * name-taken path in `onLocalUserChanged`.
     */
    public void onUserAuthChanged(boolean authenticated, MatchUpUser rslUser)
    {
        if (isConnected())
        {
            if (authenticated)
            {
                onUserReceived(rslUser);
            }
            else
            {
                promptSetUserName(false, false);
            }
        }
    }

    /**
     * Returns the whole session to an unconnected state and notifies the UI and the listener. The
     * skip timer is cancelled here, and user entries and lobby matches are cleared.
     */
    public void reset()
    {
        state = MatchUpState.NONE;
        connectionState = ConnectionState.NOT_CONNECTED;
        RSLMatchUpMainApp.stopWakeLock();
        synchronized (RSLMainApp.lock)
        {
            Log2.log("On Close");
            currentMatch = null;
            RSLMatchUpMainApp.mChatWindow.onConnectionClosed();
            RSLMatchUpMainApp.mLobbyWindow.onConnectionClosed();
            eventFactory.onConnectionClosed();
            // Locks are taken app lock first, then `timerLock`, the same order the timer task
            // uses, which avoids the two threads locking each other out.
            synchronized (timerLock)
            {
            if (skipTurnTimer != null)
            {
                skipTurnTimer.cancel();
                skipTurnTimer.purge();
                skipTurnTimer = null;
                skipTurnTask = null;
            }
            }
            UserEntry.clear();
            eventFactory.onReset();
            matches.clear();
        }
    }

    /**
     * Cancels the skip timer first, because sending a game event counts as the player acting
     * before the idle deadline.
     */
    public void sendGameEvent(GameEvent e)
    {
        cancelSkipTimer();
        GameEventRequest.send(this.connection, e);
    }

    /**
        * Warns the local player and starts the timer that sends an idle event
        * for the current match.
        */
        public void startSkipTurnTimer(final int snapshotId)
        {
        	Log2.log("RSLMatchUp.startSkipTurnTimer(): numTimesIdle = " + idleCount);
        	// With MAX_IDLE_KICKS at 2, the kick warning is shown once idleCount is 1 or more.
        	// Otherwise the skip warning is shown.
        	if(idleCount >= MAX_IDLE_KICKS - 1)
        	{
        		MathUtil.showToast("You've been idle too many times.  You are about to be kicked!", true); 
        	}
        	else
        	{
        		MathUtil.showToast("You've been idle for too long.  Your turn is about to be skipped!", true);
        	}
        	
        	// Only one skip timer exists at a time. Any earlier one is cancelled before a new
        	// `Timer`, with its own background thread, and a new stopwatch are created.
        	synchronized(timerLock)
            {
        	cancelSkipTimer();
        	skipTurnTask = new Stopwatch();
        	skipTurnTimer = new Timer();
        	skipTurnTimer.schedule(new TimerTask() 
        	{
        		@Override
        		public void run()
        		{
	        		// Runs on the timer thread. It clears both timer fields first, so
	        		// `isSkipTimerRunning` reports false as soon as the timeout fires.
	        		synchronized (RSLMainApp.lock)
	    			{
		                Log2.log("Im idle");
		                synchronized (timerLock)
		                {
		                skipTurnTimer = null;
		                skipTurnTask = null;
		                }
		                // An idle event is sent only during active play. The count passed is the
		                // one this idle will bring, so the first idle passes 1.
		                if (currentMatch != null && !currentMatch.isWaitingForJoiners())
		                {
		                    GameEvent e = eventFactory.createIdleEvent(localUser, idleCount + 1);
		                    if (e != null)
		                    {
		                    	Log2.log("Event created");
		                        	// The match's minimum snapshot is set to the snapshot that
		                        	// started this timer before the idle event is sent.
		                        	currentMatch.minSnapshotId = snapshotId;
		                            sendPlayerIdle(e);
		                            currentMatch.updateState();
		                            idleCount++;
		                            // Traced with `MAX_IDLE_KICKS` 2: the first idle moves the
		                            // count from 0 to 1 with no kick, and the second moves it from
		                            // 1 to 2 and triggers `leaveMatch`, which also resets the
		                            // count to 0.
		                            if (idleCount >= MAX_IDLE_KICKS)
		                            {
		                                Log2.log("Too many idles");
		                                leaveMatch();
		                                RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
		                                OKAlert.show("Too Many Idles...",
		                                                "You went idle and have been kicked from the game.");
		                            }
		                    }
		                }
	                }
                	}
	                }, IDLE_TIMEOUT_MS);
	                // This runs while `timerLock` is still held, so even a zero delay cannot let
	                // the task clear `skipTurnTask` before this call.
	                skipTurnTask.reset();
	            }
        }

        /**
         * Moves the state to `IN_LOBBY` in every case, but resets chat only when the id matches
         * the current match. `currentMatch` itself is left unchanged.
         */
        public void closeMatchDialogs(long matchId)
        {
        	Log2.log("Closing dialogs now");
        	
            this.state = MatchUpState.IN_LOBBY;
            if (this.currentMatch != null && this.currentMatch.matchId == matchId)
            {
                RSLMatchUpMainApp.mChatWindow.clearMessages();
                ChatMessage message = new ChatMessage(4,
                        "", 0, 
                        ResourceUtils.getString(AppConstants.MarketIds.backInLobby));
                RSLMatchUpMainApp.mChatWindow.addMessage(message, 0);
            }
        }

        /**
         * Refuses a second join. Otherwise `currentMatch` is set before the request is sent, so
         * the reply callbacks find the match already in place.
         */
        public void joinMatch(MultiplayerMatch aMatch)
        {
            if (this.currentMatch != null)
            {
                OKAlert.show("Error...", "Error trying to join a match but you're already in one!");
                Log2.logStackTrace();
            }
            else
            {
                this.currentMatch = aMatch;
                WaitingDialog.showJoinDialog();

                JoinMatchRequest.send(this.connection, aMatch);
            }
        }

        /**
         * An initialized match updates the waiting dialog count, plays a sound and refreshes its
         * lobby entry. A match in active play that is not paused or spectated sends a pause
         * request with false, then marks the local match paused.
         */
        public void onPlayerJoined(final MatchUpUser joiner)
        {
            if (currentMatch != null)
            {
                if (currentMatch.isInitialized())
                {
                    WaitingDialog.updateNumPlayers(isMatchFull());
                    ((RSLMatchUpMainApp)RSLMainApp.app).playAddPlayerWaitingDialogSound();
                    MultiplayerMatch matchToUpdate = matches.get(currentMatch.matchId);
                    RSLMatchUpMainApp.mLobbyWindow.updateMatch(matchToUpdate);
                }
                else if (currentMatch.isStarted() && 
                        !currentMatch.isWaitingForJoiners() && 
                        !currentMatch.isSpectatingLocally() &&
                        !currentMatch.isPaused())
                {
                    setPaused(false);
                    currentMatch.setPaused(true);
                }
            }
        }

        /**
         * When it is not an update, it reopens the name dialog flagged as a taken name.
         */
        public void onLocalPlayerChanged(boolean isUpdate, final MatchUpUser aUser)
        {
            if (isConnected())
            {
                if (isUpdate)
                {
                    onUserReceived(aUser);
                }
                else
                {
                    promptSetUserName(true, false);
                }
            }
        }

        /**
         * Sends like `sendGameEvent` but leaves the skip timer alone. It is called from the timer
         * task after that task has already cleared the timer.
         */
        public void sendPlayerIdle(GameEvent evt)
        {
            Log2.log("sendPlayerIdle");
            GameEventRequest.send(this.connection, evt);

        }

        /**
         * Only another user's departure changes the match. If the local user is the first player,
         * the match becomes initialized, and if just one user is left while spectating locally,
         * the match is left. Because `leaveMatch` clears `currentMatch`, the dialog and chat
         * update below is skipped in that case.
         */
        public void onPlayerLeft(MatchUpUser user)
        {
            if(this.currentMatch != null && !user.equals(this.localUser))
            {
                MatchUpUser firstPlayer = this.currentMatch.getFirstPlayer();
                if (firstPlayer != null && firstPlayer.equals(this.localUser))
                {
                    this.currentMatch.setInitialized(true);
                }
                if(this.currentMatch.getUserCount() == 1 &&this.currentMatch.isSpectatingLocally())
                {
                    MathUtil.showToast("The match you were trying to join has been removed.", true);
                    WaitingDialog.hide();
                    leaveMatch();
                }
            }
            if (this.currentMatch != null)
            {
                if (WaitingDialog.isVisible())
                {
                    WaitingDialog.updateNumPlayers(this.isMatchFull());
                    ((RSLMatchUpMainApp)RSLMainApp.app).playRemovePlayerWaitingDialogSound();
                }
                RSLMatchUpMainApp.mChatWindow.removeUser(user.name);
            }

        }

        public void onChatMessage(String message)
        {
            RSLMatchUpMainApp.mChatWindow.removeUser(message);
            RSLMatchUpMainApp.mLobbyWindow.refresh();
        }

        /**
         * On success this does the same as `handleMatchStart` with a null start event, and it
         * needs `currentMatch` to be non-null.
         */
        public void onStartGameResult(boolean success)
        {
            if (success)
            {
                WaitingDialog.hide();
                RSLMatchUpMainApp.mChatWindow.setMatch(this.currentMatch);
                this.currentMatch.beginRound(null);
                this.clearMatches();
            }
            else
            {
                OKAlert.show("Cannot Start Game...",
                                "Sorry, everyone quit before the game could be started.");
            }
        }

        public void addChatPlayer(MatchUpUser user)
        {
            RSLMatchUpMainApp.mChatWindow.addUser(user);
            RSLMatchUpMainApp.mLobbyWindow.refresh();
        }

        /**
         * The request is always sent, but only pausing changes local match state. Unpausing is
         * left to the server.
         */
        public void setPaused(boolean paused)
        {
            Log2.log("Acknowledging pause game " + paused);
            PauseRequest.send(this.connection, paused);
            if (currentMatch != null)
            {
                if (paused)
                {
                    currentMatch.pauseWaitingForJoiners();
                }
            }
        }

        /**
         * `AUTHENTICATED`, `CONNECTED` and `SYNCING` count as connected, while every other state,
         * `NOT_CONNECTED` included, does not.
         */
        public boolean isConnected()
        {
            return this.connectionState == ConnectionState.AUTHENTICATED ||
                    this.connectionState == ConnectionState.CONNECTED || 
                    this.connectionState == ConnectionState.SYNCING;
        }

        /**
         * A null user is ignored. Otherwise `currentMatch` must be set, since its turn is sent
         * with the kick.
         */
        public void sendKick(MatchUpUser user)
        {
            if (user != null)
            {
                KickRequest.send(this.connection, this.currentMatch.getTurn(), user);
            }
        }

        /**
         * With no match it is always ready. Otherwise the result of the match's `updateState`
         * decides.
         */
        public boolean isReadyToLeave()
        {
            if (this.currentMatch != null)
            {
                return this.currentMatch.updateState();
            }
            return true;
        }

        public String getAccountName()
        {
            return accountName;
        }

        public MatchUpUser getLocalUser()
        {
            return this.localUser;
        }

        public void onConnected()
        {
            connectionState = ConnectionState.CONNECTED;
            eventFactory.onConnected();
        }

        public void clearMatches()
        {
        	Log2.log("Clear matches");
        	matches.clear();
            RSLMatchUpMainApp.mLobbyWindow.clearMatches();
        }

        /**
         * Lobby, dialog and listener notifications fire only on the first change to
         * `AUTHENTICATED`. The pending "WANTS_" state then either starts a quick match or moves to
         * `REQUESTED_LOBBY`.
         */
        public void onAuthenticated()
        {
            if (this.connectionState != ConnectionState.AUTHENTICATED)
            {
                RSLMatchUpMainApp.mLobbyWindow.onAuthenticated();
                //Hide the dialog
                WaitingDialog.authenticated();
                eventFactory.onAuthenticated();
            }

            this.connectionState = 
                    ConnectionState.AUTHENTICATED;
            if (this.state == MatchUpState.WANTS_QUICK_MATCH)
            {
                sendQuickMatch();
            }
            else if (this.state == MatchUpState.WANTS_LOBBY)
            {
                this.state = MatchUpState.REQUESTED_LOBBY;
            }
        }

        /**
         * When authenticated it only moves the state to `REQUESTED_QUICK_MATCH`. Otherwise it
         * shows an alert and leaves the state as it was.
         */
        public void sendQuickMatch()
        {
            if (isAuthenticated())
            {
                Log2.log("TODO Send quick match message here");
                this.state = MatchUpState.REQUESTED_QUICK_MATCH;
            }
            else
            {
                OKAlert.show("Quick Match...", "Cannot play a quick match unless you're authenticated");
            }
        }

        public void logDeprecated()
        {
            Log2.log("ERROR THIS FUNCTION IS DEPRECATED!");
        }

		/**
		 * The match's serialized state is wrapped in a game event with status 2 and sent along
		 * with the match itself.
		 */
		public void sendMatchStatus()
        {
            if (this.currentMatch != null)
            {
                GameEvent e = new GameEvent(2, 
                        this.currentMatch.serializeState());
                StatusRequest.send(this.connection, this.currentMatch, e);
            }
        }

        /**
         * Packet layout: match id as a long, `true`, a length int, then a block holding the player
         * count, each player name, the `NetRandom` state, the user entries and the match state.
         * With players "a" and "b", the block starts with 4 bytes of count and 3 bytes per name (a
         * 2-byte `writeUTF` length plus 1 byte), so 10 bytes come before the random state. This
         * needs `currentMatch` to be set, and an I/O error drops the connection.
         */
        public void sendGameState()
        {
            try
            {
                Log2.log("Sending game state");
                OutgoingPacket packet = new OutgoingPacket(305);
                DataOutputStream stream = packet.getStream();
                stream.writeLong(this.currentMatch.matchId);
                stream.writeBoolean(true); // Can send

                // Serialized separately so its length can be written first
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream localStream = 
                        new DataOutputStream(byteArrayOutputStream);

                Collection<MatchUpUser> players = this.currentMatch.activePlayers;
                if (players == null || players.size() == 0)
                {
                    localStream.writeInt(0);
                }
                else
                {
                    localStream.writeInt(players.size());

                    for (MatchUpUser player : players)
                    {
                        localStream.writeUTF(player.name);

                    }
                }

                // Pending messages are flushed before anything that follows is serialized.
                this.currentMatch.flushPendingMessages();

                NetRandom.writeState(localStream);

                UserEntry.write(localStream);

                // Write game state
                this.currentMatch.writeState(localStream);

                byte[] fullState = byteArrayOutputStream.toByteArray();

                stream.writeInt(fullState.length);
                stream.write(fullState, 0, fullState.length);

                // When no connection exists the packet is built but not sent.
                if (this.connection != null)
                {
                    connection.sendMessage(packet);
                }
            }
            catch (IOException e)
            {
                Log2.log("Error sending state!");
                Log2.logError(e);
                this.disconnect();
            }
        }

        /**
         * Uses the same packet type with `false` and no length or payload, so the receiver tells
         * the two cases apart by that boolean.
         */
        public void sendCannotSendState()
        {
            try
            {
                Log2.log("sendCannotSendGameState");
                OutgoingPacket m = new OutgoingPacket(305);
                DataOutputStream stream = m.getStream();
                stream.writeLong(this.currentMatch.matchId);
                stream.writeBoolean(false); // Can send
                if (this.connection != null)
                {
                    connection.sendMessage(m);
                }
            }
            catch (IOException e)
            {
                Log2.log((Object) e);
                this.disconnect();
            }
        }

        /**
         * Runs under the app lock so the timer task cannot act on the match midway. The field is
         * cleared before the request is sent, so callbacks see no current match, and the old match
         * is reset only after the listener hears about it. Without a match it still resets the
         * idle count and notifies the listener.
         */
        public void leaveMatch() 
        {
        	synchronized(RSLMainApp.lock)
			{
	            if (this.currentMatch == null)
	            {
	                OKAlert.show("Error...", "Error trying to leave a match but you're not already in one!");
	                Log2.logStackTrace();
	                idleCount = 0;
	                eventFactory.onLeftMatch();
	            }
	            else
	            {
	            	Log2.log("Leaving game");
		            idleCount = 0;
		            MultiplayerMatch temp = this.currentMatch;
		            this.currentMatch = null;
	                LeaveMatchRequest.send(this.connection, temp);
	                RSLMatchUpMainApp.mChatWindow.clearMessages();
	                ChatMessage message = new ChatMessage(4,
	                        "", 0, 
	                        ResourceUtils.getString(AppConstants.MarketIds.backInLobby));
	                RSLMatchUpMainApp.mChatWindow.addMessage(message, 0);
	                eventFactory.onLeftMatch();
	                temp.reset();
	                this.state = MatchUpState.REQUESTED_LOBBY;
	            }
	            Log2.log("END Leaving game");
			}
        }

        public void resetIdleCount()
        {
            idleCount = 0;
        }

        /**
         * Does nothing when no timer is pending. Otherwise it cancels and purges the timer and
         * clears both fields together.
         */
        public void cancelSkipTimer()
        {
        	synchronized(timerLock)
	        {
                if (skipTurnTimer != null)
                {
                	skipTurnTimer.cancel();
                	skipTurnTimer.purge();
                	skipTurnTimer = null;
                    skipTurnTask = null;
                }
	        }
        }
        
        public boolean isSkipTimerRunning()
        {
            synchronized(timerLock)
            {            	
	            return skipTurnTimer != null;
            }
        }

        /**
         * Copies the fields into locals because the timer thread may null them at any moment. If a
         * timer is pending and the match has no snapshot for its status, a status-5 event is sent,
         * which also cancels the timer through `sendGameEvent`.
         */
        public void checkForIdle()
        {
            MultiplayerMatch match = currentMatch;
            Stopwatch task = skipTurnTask;
            if (task != null && task.isRunning() && match != null)
            {
                if (!match.hasSnapshot(match.getStatus()))
                {
                    sendGameEvent(new GameEvent(5, null));
                }
            }
        }

        public boolean isAuthenticated()
        {
            return connectionState == ConnectionState.AUTHENTICATED;
        }   

        public boolean isMatchFull()
        {
            return currentMatch != null && currentMatch.isFull();
        }

        public boolean isInMatch()
        {
            return currentMatch != null;
        }

        public MultiplayerMatch getCurrentMatch()
        {
            return currentMatch;
        }

        /**
         * True only while a match exists and it reports that it is waiting for joiners.
         */
        public boolean isMatchFinished()
        {
            return currentMatch != null && currentMatch.isWaitingForJoiners();
        }

        /**
         * `disconnect` resets the session before the window switch, and the listener hears about
         * the logout last.
         */
        public void logout()
        {
        	WaitingDialog.hide();
            disconnect();
            RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getParentWindow());
            eventFactory.onLogout();
        }

        /**
         * Reads the account id from `DeviceUtil`. `disconnect` calls `reset`, which sets the state
         * to `NONE`, so the check below then passes: a new connection is opened and the state
         * records whether a quick match or the lobby is wanted. An empty or null id marks the
         * failure and returns to the parent window.
         */
        public void onAccountResolved(boolean quickMatch)
        {
            accountName = DeviceUtil.reportUserId;
            if (accountName != null && 
                    accountName.length() > 0)
            {
                Log2.log("RSLMatchUp - You are : " + accountName);
                state = MatchUpState.ACCOUNT_RETRIEVED;

                disconnect();

                if (this.state != MatchUpState.ACCOUNT_RETRIEVAL_FAILED)
                {
                    connection = new MatchUpConnection();
                    state = quickMatch ? MatchUpState.WANTS_QUICK_MATCH
                            : MatchUpState.WANTS_LOBBY;
                }
                else
                {
                    OKAlert.show("GMail Account...",
                        "Cannot play games without the phone tied to a gmail account.");
                }
            }
            else
            {
                OKAlert.show("Google Account Needed...",
                                "This device needs to be tied to a google account to play network games.");
                this.state = MatchUpState.ACCOUNT_RETRIEVAL_FAILED;
                WaitingDialog.hide();
                RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getParentWindow());
            }
        }

        /**
         * On success the local user's level drops to 0 and the server's id becomes the match id.
         * On failure the match is dropped and the state returns to `IN_LOBBY`.
         */
        public void onCreateMatchResult(boolean success, long matchId)
        {
            if (success)
            {
                this.state = MatchUpState.WAITING_FOR_START;
                this.localUser.setLevel(0);
                Log2.log("Create localUser joiner id " 
                        + MatchUpManager.getInstance().localUser.status);
                this.currentMatch.setMatchId(matchId);
                WaitingDialog.updateNumPlayers(this.isMatchFull());
            }
            else
            {
                this.currentMatch = null;
                OKAlert.show("Error Creating Game...",
                                "There was an error creating your game!");
                WaitingDialog.hide();
                this.state = MatchUpState.IN_LOBBY;
            }
        }

        /**
         * For title "Game", full version, game version 3 and no match, the text reads "Game:3
         * v<code>, OS v<release> Bug Report for match -1 from user …". A desync report replaces
         * "Bug Report" with "DESYNC", and extra text is added with no separator. Only desync
         * reports get an error callback that shows an alert.
         */
        public void sendBugReport(boolean fromDesync, String extraContents)
        {
            long matchId = currentMatch == null ? -1 : currentMatch.matchId;
            String content = 
                    gameTitle +
                    (RSLMainApp.app.isLiteVersion() ? "Lite" : "") +
                    ":" +
                    gameVersion +
                    " v" + RSLMainApp.APP_VERSION_CODE + 
                    ", OS v" + Build.VERSION.RELEASE + " Bug Report";

            if (fromDesync)
            {
                content = content.replace("Bug Report", "DESYNC");
            }
            if (extraContents != null)
            {
                content += extraContents;
            }
            content +=
                    " for match " + matchId + 
                    " from user "
                    + (localUser == null ? "null" : localUser.name + ":" + localUser.tag);

            BugReporter.Callback receiver = fromDesync ?
                    new BugReporter.Callback()
                    {
                        @Override
                        public void onError(int status, String response)
                        {
                            OKAlert.show("Error Sending Bug Report...",
                               "Error sending the bug report.  Please report it manually by " +
                               "pressing the menu button and selecting 'Report A Bug'.");
                        }

                        @Override
                        public void onResponse(DataInputStream response) throws IOException
                        {
                        }
                    }
                    : null;

            BugReporter.send(content, Log2.history.toString(), true, receiver);
        }

        /**
         * The `success` and `forced` parameters fill the `nameAlreadyTaken` and `isChangingName`
         * extras. The old name is empty when no local user exists yet.
         */
        public void promptSetUserName(boolean success, boolean forced)
        {
            Intent showWebLauncher =
                    new Intent(RSLMainApp.app,
                            RSLSetUserDialog.class);
            showWebLauncher.putExtra("oldRSLUser", MatchUpManager.getInstance().localUser == null
                    ? ""
                    : MatchUpManager.getInstance().localUser.name);
            showWebLauncher.putExtra("nameAlreadyTaken", success);
            showWebLauncher.putExtra("isChangingName", forced);

            RSLMainApp.app.startActivityOnUIThread(showWebLauncher);
        }

        /**
         * Raw data is dropped unless the connection is fully authenticated.
         */
        public void sendRawData(byte[] data)
        {
            if (isAuthenticated())
            {
                RawDataRequest.send(this.connection, 
                        data);
            }
        }

        /**
         * Events are queued on the sending user's status for the match to use later. They are
         * logged and dropped when no match exists or the sender is not in it.
         */
        public void onPlayerEvent(String username, 
                int status, 
                byte[] data)
        {
           GameEvent gevent = new GameEvent(status, data);
           Log2.log("Play from " + username + " of type " + status);
           MatchUpUser user = this.currentMatch == null ? null : this.currentMatch.getUser(username);
           if (user == null)
           {
               Log2.log("User is null " + username);
           }

           // Don't process events from users that are done playing
           else if (this.currentMatch != null &&
                   !this.currentMatch.isSpectatingLocally())
           {
               Log2.log("Adding event");
               user.status.addEvent(gevent);
           }
        }

        /**
         * Sent without any check of connection state or match membership.
         */
        public void sendChatMessage(String message, 
                int categoryId, 
                boolean privateChat)
        {
           ChatRequest.send(this.connection, message, categoryId, privateChat);
        }
}
